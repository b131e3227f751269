/*
 * Drives the app under Robolectric against a media service reached through Jobs. It seeds a
 * logged-in user's images and videos, then checks the profile grids, the image viewer and the
 * video player screens. Each test builds MainActivity, opens the profile tab and polls with until,
 * which first hands the connectivity broadcast to newly registered receivers through network. The
 * served set remembers the receivers already called, so each gets the broadcast once per test.
 * Static fields on the screens carry state between tests, so setUp clears two of them and logs in
 * again before each test.
 */
package com.cyvoria.shareyes.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.UserImageActivity;
import com.cyvoria.shareyes.activity.UserVideoActivity;
import com.cyvoria.shareyes.adapter.UserImageProfileAdapter;
import com.cyvoria.shareyes.adapter.UserVideoProfileAdapter;
import com.cyvoria.shareyes.fragment.UserImageFragment;
import com.cyvoria.shareyes.fragment.UserImageViewerFragment;
import com.cyvoria.shareyes.fragment.UserVideoFragment;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.MediaDetail;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Jobs 3 to 5 of the uploads: own images and videos on the profile, paged by 20; an own image
 * opened, swiped, shared, downloaded and deleted; an own video played and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnMediaJobsTest {

    /**
     * Id of the logged-in user, read from the id field of the log-in answer; used to seed media
     * and to build listing paths.
     */
    private String userId;
    /**
     * Receivers already handed the connectivity broadcast by network; add returns false for a
     * receiver served before, which keeps any receiver from getting it twice.
     */
    private final Set<BroadcastReceiver> served = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        // Each test starts from an emptied service and clears statics an earlier test may have
        // set, before logging in.
        Jobs.emptyService();
        MainActivity.activity = null;
        // Job 5 waits for VideoViewFragment.player to become non-null, so a player left by an
        // earlier test would end that wait at once.
        VideoViewFragment.player = null;
        logIn();
    }

    // ---- job 3 ----

    @Test
    public void profileGridsShowOwnUploadsPagedByTwenty() throws Exception {
        // One upload's URL is reused for all 21 image records. With pages of 20, this leaves
        // exactly one image for the second page.
        String url = Jobs.upload("image", "f.jpg", jpeg());
        for (int i = 1; i <= 21; i++) Jobs.media(userId, "Image " + i, "image", url);
        // One video as well, so the post count below is 21 + 1 = 22.
        Jobs.media(userId, "Clip", "video", Jobs.upload("video", "f.mp4", "clip bytes".getBytes()));

        MainActivity main = profileTab();
        // The first page holds 20 of the 21 images.
        until("the first page", () -> imageGrid(main).getAdapter() != null && imageGrid(main).getAdapter().getItemCount() == 20);
        assertEquals("22", ((TextView) main.findViewById(R.id.post)).getText().toString());
        // Image 21 was created last and comes first, so the listing is newest first.
        assertEquals("Image 21", UserImageFragment.image_list.get(0).getTitle());

        RecyclerView grid = imageGrid(main);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Switching to the videos tab and back is done before scrolling, so paging is checked on a
        // resumed images page.
        tabs.getTabAt(1).view.performClick();
        Jobs.settle();
        tabs.getTabAt(0).view.performClick();  // the images page is resumed again
        Jobs.settle();
        // Scrolling to row 19, the last of page one, is what asks for page two. Each poll idles
        // the main looper 100 ms so the smooth scroll can advance.
        grid.smoothScrollToPosition(19);
        Jobs.waitFor("the second page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return grid.getAdapter().getItemCount() == 21;
        });
        Jobs.settle();
        assertEquals(21, grid.getAdapter().getItemCount());
        // Page two holds only the oldest image, Image 1, at position 20. Being shorter than 20, it
        // marks the last page.
        assertEquals("Image 1", UserImageFragment.image_list.get(20).getTitle());
        assertTrue(page(main, UserImageFragment.class).lastPageReached);

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        until("the videos", () -> UserVideoFragment.video_list != null && UserVideoFragment.video_list.size() == 1);
        assertEquals("Clip", UserVideoFragment.video_list.get(0).getTitle());
        // One video is less than a full page, so the video page also reports its last page.
        assertTrue(page(main, UserVideoFragment.class).isLastPage);

        // a later connectivity change rebuilds the profile's pages; the old ones answer no further broadcast
        UserImageFragment images = page(main, UserImageFragment.class);
        UserVideoFragment videos = page(main, UserVideoFragment.class);
        Jobs.networkUp();
        // The rebuild shows as both old fragments losing their views.
        until("the rebuilt pages", () -> images.getView() == null && videos.getView() == null);
        Object imageAdapter = images.adapter, videoAdapter = videos.adapter;
        // A further broadcast must leave the old pages' adapters as they were, which assertSame
        // checks by identity.
        Jobs.networkUp();
        assertSame(imageAdapter, images.adapter);
        assertSame(videoAdapter, videos.adapter);
        Jobs.settle();
    }

    // ---- job 4 ----

    @Test
    public void ownImageIsSwipedSharedDownloadedAndDeleted() throws Exception {
        // The bytes are kept to compare with the downloaded file.
        byte[] bytes = jpeg();
        String url = Jobs.upload("image", "f.jpg", bytes);
        Jobs.media(userId, "First", "image", url);
        // Second is created after First, so it is listed first.
        Jobs.media(userId, "Second", "image", url);

        MainActivity main = profileTab();
        until("the grid", () -> imageGrid(main).getAdapter() != null && imageGrid(main).getAdapter().getItemCount() == 2);
        RecyclerView grid = imageGrid(main);
        Jobs.settle();
        // Rows swapped without a rebind still open the image tapped; swapped back for the rest.
        ((UserImageProfileAdapter) grid.getAdapter()).swapeItem(0, 1);
        Jobs.settle();
        assertEquals("First", openedTitle(grid, 0));
        ((UserImageProfileAdapter) grid.getAdapter()).swapeItem(0, 1);
        Jobs.settle();
        // Started intents are drained first so the one used next comes from this tap.
        Jobs.drainStarted();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The viewer is built by hand from the started intent, because Robolectric does not launch
        // started activities itself.
        Robolectric.buildActivity(UserImageActivity.class, Jobs.lastStarted()).setup();
        Jobs.settle();
        // Row 0 is Second, the newest image.
        assertEquals("Second", shownTitle());

        // Viewer page 1 is the next item in the list, First.
        UserImageActivity.mViewPager.setCurrentItem(1);
        Jobs.settle();
        assertEquals("First", shownTitle());

        shown().shareLayout.performClick();
        // A one-element array lets the lambda keep the intent it finds.
        Intent[] chooser = new Intent[1];
        Jobs.waitFor("the share sheet", () -> (chooser[0] = Jobs.drainStarted()) != null);
        // The chooser wraps the ACTION_SEND intent in EXTRA_INTENT, and that intent must carry a
        // stream.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);

        shown().downloadLayout.performClick();
        // Downloads are expected under ShareYes/Image on external storage. The wait also compares
        // lengths, so a partly written file does not pass.
        File folder = new File(Environment.getExternalStorageDirectory(), "ShareYes/Image");
        Jobs.waitFor("the download", () -> folder.list() != null && folder.list().length == 1
                && new File(folder, folder.list()[0]).length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(new File(folder, folder.list()[0]).toPath()));

        // Deletion is confirmed through the dialog's delete button. The viewer adapter dropping
        // from 2 to 1 marks it done.
        shown().deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Jobs.waitFor("the deletion", () -> UserImageActivity.mAdapter.getCount() == 1);
        // The service's own listing must then hold only Second.
        JsonArray left = Jobs.list("media/" + userId + "?type=image&page=1");
        assertEquals(1, left.size());
        assertEquals("Second", left.get(0).getAsJsonObject().get("title").getAsString());
        Jobs.settle();
        assertEquals("Second", shownTitle());

        Jobs.emptyService();  // the service no longer holds it: the deletion is refused
        shown().deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Jobs.waitFor("the refusal", () -> "Not deleted".equals(ShadowToast.getTextOfLatestToast()));
        // The refused delete leaves the viewer's count at 1.
        assertEquals(1, UserImageActivity.mAdapter.getCount());
    }

    // ---- job 5 ----

    @Test
    public void ownVideoPlaysItsPlaylistAndIsDeleted() throws Exception {
        Jobs.media(userId, "Clip", "video", Jobs.upload("video", "f.mp4", "clip bytes".getBytes()));
        // The mediaUrl the service lists for the video is the playlist the player must load.
        String playlist = Jobs.list("media/" + userId + "?type=video&page=1").get(0).getAsJsonObject().get("mediaUrl").getAsString();

        MainActivity main = profileTab();
        // Both profile tabs must exist before the video tab at index 1 is clicked.
        until("the profile tabs", () -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == 2);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        until("the video grid", () -> UserVideoFragment.video_list != null && UserVideoFragment.video_list.size() == 1);
        Jobs.settle();
        RecyclerView grid = page(main, UserVideoFragment.class).videoRecycler;
        Jobs.drainStarted();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        Robolectric.buildActivity(UserVideoActivity.class, Jobs.lastStarted()).setup().get();
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        assertTrue(playlist.endsWith(".m3u8"));
        // The player's current item URI must equal the listed playlist exactly.
        assertEquals(playlist, VideoViewFragment.player.getCurrentMediaItem().playbackProperties.uri.toString());

        // There is only one video, so its page is fragment 0 of the player's adapter.
        VideoViewFragment page = (VideoViewFragment) UserVideoActivity.videosAdapter.fragments.get(0);
        // A delete the service refuses (not the owner) keeps the page.
        PreferencesHelpers.saveData(main, "someone-else");
        page.deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Jobs.waitFor("the refusal", () -> "Not deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, UserVideoActivity.videoItems.size());
        // Restoring the owner's id lets the second delete through; the list empties and the
        // service lists no videos.
        PreferencesHelpers.saveData(main, userId);
        page.deleteLayout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
        Jobs.waitFor("the deletion", () -> UserVideoActivity.videoItems.isEmpty());
        assertEquals(0, Jobs.list("media/" + userId + "?type=video&page=1").size());
        // The deletion ends by starting an activity whose deleteiamge extra holds that same
        // string.
        assertEquals("deleteiamge", Jobs.lastStarted().getStringExtra("deleteiamge"));
    }

    @Test
    public void theVideoScreenOpensEmptyWithoutAList() {
        // Built with no intent, so there is no list and the pager gets no adapter.
        Robolectric.buildActivity(UserVideoActivity.class).setup();
        assertNull(UserVideoActivity.videosViewPager.getAdapter());
    }

    @Test
    public void eachVideoGridOpensTheVideoTappedAndItsPageOutlivesARecreation() throws Exception {
        Jobs.media(userId, "Clip", "video", Jobs.upload("video", "f.mp4", "clip bytes".getBytes()));
        // Each profileTab call builds a new MainActivity, so earlier keeps the grid built while
        // one video existed.
        RecyclerView earlier = videoGrid(profileTab(), 1);
        Jobs.media(userId, "Clip 2", "video", Jobs.upload("video", "g.mp4", "more bytes".getBytes()));
        // The second grid shows two videos: Clip 2 first, then Clip. After the swap, row 0 shows
        // Clip.
        RecyclerView grid = videoGrid(profileTab(), 2);
        // The earlier grid keeps its own list; a swapped grid opens the video tapped.
        assertEquals("Clip", openedTitle(earlier, 0));
        ((UserVideoProfileAdapter) grid.getAdapter()).swapeItem(0, 1);
        Jobs.settle();
        assertEquals("Clip", openedTitle(grid, 0));

        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image).performClick();
        // The controller is kept so the same activity can be recreated.
        ActivityController<UserVideoActivity> screen = Robolectric.buildActivity(UserVideoActivity.class, Jobs.lastStarted()).setup();
        // Recreated, as on a rotation, the player screen shows its page again.
        screen.recreate();
        Jobs.settle();
        // ViewPager2's first child is its inner RecyclerView. After recreation, the page at
        // position 0 must hold one child view.
        RecyclerView pages = (RecyclerView) UserVideoActivity.videosViewPager.getChildAt(0);
        assertEquals(1, ((ViewGroup) pages.getLayoutManager().findViewByPosition(0)).getChildCount());
    }

    // ---- helpers ----

    private MainActivity profileTab() {
        // Builds a fresh MainActivity and opens the profile tab. It then serves the connectivity
        // broadcast to receivers that registered while the tab came up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile).performClick();
        Jobs.settle();
        network();
        return main;
    }

    /** Waits for the condition, handing the connectivity broadcast to screens as they come up. */
    private void until(String what, java.util.function.BooleanSupplier condition) {
        // network runs on every poll, because screens may register receivers at any point during
        // the wait.
        Jobs.waitFor(what, () -> {
            network();
            return condition.getAsBoolean();
        });
    }

    /**
     * The connectivity broadcast is sticky on a device: each receiver gets it once, on the main
     * looper, after it registers. This hands it to every receiver registered since the last call.
     */
    private void network() {
        // Receivers are taken from the shadow application's registered list, and only those
        // filtering for CONNECTIVITY_ACTION are called.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && served.add(w.broadcastReceiver)) {
                w.broadcastReceiver.onReceive(w.context, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }
        // Idling lets work posted by onReceive run before the condition is checked.
        Jobs.idle();
    }

    /**
     * Only a fragment with a view counts, so a page of the same class that has lost its view is
     * passed over. If none is found, the test fails.
     */
    private static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView imageGrid(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserImageFragment && f.getView() != null) return ((UserImageFragment) f).imageRecycler;
        }
        // When no images page has a view, a new RecyclerView with no adapter is returned. The
        // callers' adapter check is then false and the wait goes on instead of throwing.
        return new RecyclerView(main);
    }

    private RecyclerView videoGrid(MainActivity main, int videos) {
        // videos is the size the video list must reach before the grid is returned.
        until("the profile tabs", () -> ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount() == 2);
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).view.performClick();
        until("the video grid", () -> UserVideoFragment.video_list != null && UserVideoFragment.video_list.size() == videos);
        Jobs.settle();
        return page(main, UserVideoFragment.class).videoRecycler;
    }

    /** Taps a grid row; returns the title at the position in the list that the screen opened is given. */
    private static String openedTitle(RecyclerView grid, int row) {
        // The result is read from the started intent's arraylist extra at its position extra. A
        // missing position gives -1, and get then throws.
        Jobs.drainStarted();
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.image).performClick();
        Intent opened = Jobs.lastStarted();
        ArrayList<MediaDetail> list = opened.getParcelableArrayListExtra("arraylist");
        return list.get(opened.getIntExtra("position", -1)).getTitle();
    }

    private static UserImageViewerFragment shown() {
        // The fragment for the viewer's current page, fetched from its adapter by index.
        return (UserImageViewerFragment) UserImageActivity.mAdapter.getItem(UserImageActivity.mViewPager.getCurrentItem());
    }

    private static String shownTitle() {
        return shown().title.getText().toString();
    }

    private static byte[] jpeg() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An 8x8 RGB image written by ImageIO gives real JPEG bytes.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", out);
        return out.toByteArray();
    }

    private void logIn() throws Exception {
        userId = Jobs.loggedIn("9876500002", "Ravi", "pw2").get("id").getAsString();
    }
}
