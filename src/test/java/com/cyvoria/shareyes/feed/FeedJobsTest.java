/*
 * Robolectric tests that drive MainActivity, its tabs and the search result screens against a
 * fresh MediaService, reached through the Jobs helper's HTTP calls. Each test seeds users and
 * media through Jobs (signUp, upload, media) and then launches MainActivity. It waits for
 * asynchronous replies with Jobs.waitFor, then checks both what the screens show and what the
 * service's JSON feeds now hold. The helpers reach pages through static fields on Image, Video,
 * VideoViewFragment and SearchVideoActivity, so setUp resets them before each test. Each new
 * screen or tab switch is followed by Jobs.networkUp before the test reads any page.
 */
package com.cyvoria.shareyes.feed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.view.View;
import android.view.ViewGroup;

import android.widget.ImageView;
import android.widget.TextView;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.NetworkStateReceiver;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.Shareit.Shareit_Main_activity;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.ReportAcivity;
import com.cyvoria.shareyes.activity.SearchImageActivity;
import com.cyvoria.shareyes.activity.SearchVideoActivity;
import com.cyvoria.shareyes.fragment.SearchFragment;
import com.cyvoria.shareyes.adapter.ImageViewPagerAdapter;
import com.cyvoria.shareyes.adapter.VideoViewPagerAdapter;
import com.cyvoria.shareyes.adapter.ViewPagerAdapter;
import com.cyvoria.shareyes.fragment.Image;
import com.cyvoria.shareyes.fragment.ImageViewerFragment;
import com.cyvoria.shareyes.fragment.Video;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.nio.charset.StandardCharsets;

import mediaservice.MediaService;

/** The feed jobs: video and image feeds, likes, views, reports, share, download, search, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    /**
     * The service created in setUp; reports() reads its private "reports" list and locks on this
     * object while copying it.
     */
    private MediaService service;

    @Before
    public void setUp() {
        // A new service per test, so users, media, likes and reports from an earlier test never
        // show up in feeds, counts or the report list.
        service = Jobs.emptyService();
        // player and isVisible are static, so without this reset the waits for "the player" could
        // pass on a player left over from an earlier test.
        VideoViewFragment.player = null;
        VideoViewFragment.isVisible = false;
        Jobs.forgetFileProviderRoots();
    }

    // ---- the stand-in, through its HTTP API ----

    private static String user(String mobile, String name) throws Exception {
        // Every account gets the same password, "secret1", which logInThrough types back in; the
        // id comes from the sign-up reply.
        return Jobs.signUp(mobile, name, "secret1").get("id").getAsString();
    }

    private static JsonArray feed(String type) throws Exception {
        // Only page 1 is fetched, and tests read its first entry as the newest item, matching the
        // app's list, where the last upload ("Video 21") comes first.
        return Jobs.list("media?type=" + type + "&page=1");
    }

    private static MainActivity launchMain() {
        // setup() takes the activity through create, start and resume before the network is
        // reported up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.networkUp();
        // The permission request MainActivity starts.
        shadowOf(main).clearNextStartedActivities();
        // The started-activity queue is emptied here, so each later getNextStartedActivity sees
        // only what the test itself triggered.
        return main;
    }

    // ---- jobs ----

    @Test
    public void videoFeedPagesAndPlaysTheHlsPlaylist() throws Exception {
        String uid = user("9000000001", "Vera");
        String url = Jobs.upload("video", "clip.mp4", "not really a movie".getBytes(StandardCharsets.UTF_8));
        // 21 items against a page of 20: page 1 holds items 21 down to 2, and page 2 carries
        // exactly one item.
        for (int i = 1; i <= 21; i++) {
            Jobs.media(uid, "Video " + i, "video", url);
        }
        launchMain();
        Jobs.waitFor("the first page", () -> Video.video_list != null && Video.video_list.size() == 20);
        assertEquals("Video 21", Video.video_list.get(0).getTitle());
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        // The feed's mediaUrl for the newest video is the HLS address the player must have loaded
        // as its current item.
        String hls = feed("video").get(0).getAsJsonObject().get("mediaUrl").getAsString();
        assertEquals(Uri.parse(hls), VideoViewFragment.player.getCurrentMediaItem().playbackProperties.uri);
        Jobs.waitFor("the playlist", () -> VideoViewFragment.player.getCurrentManifest() instanceof HlsManifest);
        HlsManifest manifest = (HlsManifest) VideoViewFragment.player.getCurrentManifest();
        // The playlist's first segment URL is a suffix of the uploaded file's URL, so the playlist
        // points at that upload.
        assertTrue(url.endsWith(manifest.mediaPlaylist.segments.get(0).url));

        // Index 19 is the last item of the first page; landing on it asks for page 2.
        Video.videosViewPager.setCurrentItem(19, false);
        // Away from the last item and back before the reply: the page is asked for once.
        Video.videosViewPager.setCurrentItem(18, false);
        Video.videosViewPager.setCurrentItem(19, false);
        // Page 2 adds the single remaining item, so both the list and the pager's adapter reach
        // 21.
        Jobs.waitFor("the second page", () -> Video.video_list.size() == 21);
        assertEquals(21, Video.videosViewPager.getAdapter().getItemCount());
        // On the last item of a short page nothing more is fetched, and the list stays at 21.
        Video.videosViewPager.setCurrentItem(20, false);
        Jobs.idle();
        assertEquals(21, Video.video_list.size());
    }

    private static void tab(MainActivity main, int id) {
        // Clicks a bottom-navigation item and runs the main looper so the fragment switch has
        // finished before the test looks at it.
        main.bottomNavigation.findViewById(id).performClick();
        Jobs.idle();
    }

    /** The first image page as ImageViewerFragment shows it, once its reply has arrived. */
    private static ImageViewerFragment firstImage() {
        // Three checks in order: an adapter is set, it holds at least one fragment, and that
        // fragment's view is inflated, so text reads can't hit a null view.
        Jobs.waitFor("the image page", () -> Image.mViewPager.getAdapter() != null
                && !((ImageViewPagerAdapter) Image.mViewPager.getAdapter()).fragments.isEmpty()
                && ((ImageViewPagerAdapter) Image.mViewPager.getAdapter()).fragments.get(0).getView() != null);
        return (ImageViewerFragment) ((ImageViewPagerAdapter) Image.mViewPager.getAdapter()).fragments.get(0);
    }

    private static VideoViewFragment firstVideo() {
        Jobs.waitFor("the video page", () -> Video.videosViewPager.getAdapter() != null
                && !((VideoViewPagerAdapter) Video.videosViewPager.getAdapter()).fragments.isEmpty()
                && ((VideoViewPagerAdapter) Video.videosViewPager.getAdapter()).fragments.get(0).getView() != null);
        return (VideoViewFragment) ((VideoViewPagerAdapter) Video.videosViewPager.getAdapter()).fragments.get(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View root) {
        // Gives the resource id the like icon's drawable was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(((ImageView) root.findViewById(R.id.like_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Reads one item's view count from the service's first page; the checked exception becomes an
     * AssertionError so this can run inside a waitFor lambda.
     */
    private static int views(String type, String id) {
        JsonArray all;
        try {
            all = feed(type);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("_id").getAsString().equals(id)) return e.getAsJsonObject().get("views").getAsInt();
        }
        // Only page 1 is searched, so an id beyond the first 20 items fails here.
        throw new AssertionError("no media " + id);
    }

    @Test
    public void imageFeedPagesAndShowsTheDetails() throws Exception {
        String uid = user("9000000002", "Ines");
        String url = Jobs.upload("image", "pic.png", Jobs.png());
        for (int i = 1; i <= 21; i++) {
            Jobs.media(uid, "Image " + i, "image", url);
        }
        String liker = user("9000000003", "Leo");
        // The like goes to feed("image").get(0), the newest image ("Image 21"), which is the first
        // page the pager shows, so it must display "1".
        Jobs.call("POST", "media/like", Jobs.json("userId", liker, "mediaId", feed("image").get(0).getAsJsonObject().get("_id").getAsString()));
        MainActivity main = launchMain();
        tab(main, R.id.images);
        Jobs.networkUp();
        View page = firstImage().getView();
        assertEquals("Image 21", text(page, R.id.video_title));
        assertEquals("About Image 21", text(page, R.id.video_description));
        assertEquals("Ines", text(page, R.id.username));
        assertEquals("0", text(page, R.id.view));
        assertEquals("1", text(page, R.id.no_of_like));
        Image shown = (Image) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment holds only the first page at this point: 20 of 21 items.
        assertEquals(20, shown.mediaItems.size());

        Image.mViewPager.setCurrentItem(19, false);
        Image.mViewPager.setCurrentItem(18, false);
        Image.mViewPager.setCurrentItem(19, false);
        Jobs.waitFor("the second page", () -> shown.mediaItems.size() == 21);
        // After the one-item second page, isEndOfList is set, and moving to index 20, the last
        // one, adds nothing more.
        assertTrue(shown.isEndOfList);
        assertEquals(21, Image.mViewPager.getAdapter().getItemCount());
        Image.mViewPager.setCurrentItem(20, false);
        Jobs.idle();
        assertEquals(21, shown.mediaItems.size());
    }

    @Test
    public void pagerAdapterDropsARemovedPageWithItsTitle() {
        // No screen builds this adapter yet (the feeds and search keep a field of it), so it goes on the main screen.
        MainActivity main = launchMain();
        // The pager gets an id and is attached to the content view so the fragment manager has a
        // container to add its pages to.
        ViewPager pager = new ViewPager(main);
        pager.setId(View.generateViewId());
        ((ViewGroup) main.findViewById(android.R.id.content)).addView(pager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(main, main.getSupportFragmentManager(), new ArrayList<>());
        Fragment a = new Fragment(), b = new Fragment(), c = new Fragment();
        adapter.addFragment(a, "A");
        adapter.addFragment(b, "B");
        adapter.addFragment(c, "C");
        pager.setAdapter(adapter);
        Jobs.idle();
        // Removing by fragment and position drops both the fragment and its title: "B" moves to
        // position 0, a is detached and c stays added.
        adapter.removeFragment(a, 0);
        Jobs.idle();
        assertEquals("B", adapter.getPageTitle(0));
        assertFalse(a.isAdded());
        assertTrue(c.isAdded());
        // Removing by position alone does the same for b, leaving "C" as the title at position 0.
        adapter.removeItem(0);
        Jobs.idle();
        assertEquals("C", adapter.getPageTitle(0));
        assertFalse(b.isAdded());
        assertTrue(c.isAdded());
    }

    @Test
    public void aTabLeftTakesItsNetworkReceiverAlong() {
        MainActivity main = launchMain();
        // After each switch exactly one NetworkStateReceiver is registered, so the tab left behind
        // must have unregistered its own receiver.
        for (int id : new int[]{R.id.images, R.id.search, R.id.upload, R.id.video}) {
            tab(main, id);
            assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                    .filter(w -> w.broadcastReceiver instanceof NetworkStateReceiver).count());
        }
    }

    @Test
    public void openingAnImageOrAVideoCountsAView() throws Exception {
        String uid = user("9000000004", "Vic");
        String image = Jobs.media(uid, "Seen", "image", Jobs.upload("image", "pic.png", Jobs.png())).get("_id").getAsString();
        String video = Jobs.media(uid, "Watched", "video", Jobs.upload("video", "clip.mp4", new byte[100])).get("_id").getAsString();
        MainActivity main = launchMain();
        // The video tab opens on launch, so its first video counts a view without any tap; the
        // image needs the tab switch below.
        Jobs.waitFor("the video view", () -> views("video", video) == 1);
        tab(main, R.id.images);
        Jobs.networkUp();
        Jobs.waitFor("the image view", () -> views("image", image) == 1);
    }

    @Test
    public void likeAndUnlikeFollowTheServiceForImagesAndVideos() throws Exception {
        // Jobs.loggedIn is used here instead of user, and the service then records this id on each
        // like, as the check on "likes" below shows.
        String uid = Jobs.loggedIn("9000000005", "Lia", "secret1").get("id").getAsString();
        Jobs.media(uid, "Liked image", "image", Jobs.upload("image", "pic.png", Jobs.png()));
        Jobs.media(uid, "Liked video", "video", Jobs.upload("video", "clip.mp4", new byte[100]));
        MainActivity main = launchMain();
        View videoPage = firstVideo().getView();
        // unlikelayout toggles: the first click likes (count "1", ic_liked), the next unlikes
        // (count "0", ic_likeeeeee), and each click reaches the service.
        videoPage.findViewById(R.id.unlikelayout).performClick();
        Jobs.waitFor("the video like", () -> text(videoPage, R.id.no_of_like).equals("1"));
        assertEquals(R.drawable.ic_liked, icon(videoPage));
        assertEquals(uid, feed("video").get(0).getAsJsonObject().getAsJsonArray("likes").get(0).getAsJsonObject().get("userId").getAsString());
        videoPage.findViewById(R.id.unlikelayout).performClick();
        Jobs.waitFor("the video unlike", () -> text(videoPage, R.id.no_of_like).equals("0"));
        assertEquals(R.drawable.ic_likeeeeee, icon(videoPage));
        assertEquals(0, feed("video").get(0).getAsJsonObject().getAsJsonArray("likes").size());
        // Liked again, and the pager drops the page before the reply comes.
        videoPage.findViewById(R.id.unlikelayout).performClick();
        // The page is removed at once with commitNow while the third like's reply is still
        // pending; the service must still record that like.
        main.getSupportFragmentManager().beginTransaction().remove(firstVideo()).commitNow();

        tab(main, R.id.images);
        Jobs.networkUp();
        View imagePage = firstImage().getView();
        imagePage.findViewById(R.id.unlikelayout).performClick();
        Jobs.waitFor("the image like", () -> text(imagePage, R.id.no_of_like).equals("1"));
        assertEquals(R.drawable.ic_liked, icon(imagePage));
        assertEquals(1, feed("image").get(0).getAsJsonObject().getAsJsonArray("likes").size());
        imagePage.findViewById(R.id.unlikelayout).performClick();
        Jobs.waitFor("the image unlike", () -> text(imagePage, R.id.no_of_like).equals("0"));
        assertEquals(R.drawable.ic_likeeeeee, icon(imagePage));
        assertEquals(0, feed("image").get(0).getAsJsonObject().getAsJsonArray("likes").size());
        imagePage.findViewById(R.id.unlikelayout).performClick();
        main.getSupportFragmentManager().beginTransaction().remove(firstImage()).commitNow();
        // Jobs.settle lets the pending requests finish before both feeds are checked for one like
        // each.
        Jobs.settle();
        assertEquals(1, feed("image").get(0).getAsJsonObject().getAsJsonArray("likes").size());
        assertEquals(1, feed("video").get(0).getAsJsonObject().getAsJsonArray("likes").size());
    }

    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** Logs in on the LoginActivity the app opened, with mobile and password; returns the screen it opens next. */
    private static Intent logInThrough(Intent login, String mobile) {
        // Built from the intent the app started, so extras such as "like_video" reach the login
        // screen and the MainActivity it opens next.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        Jobs.networkUp();
        shadowOf(screen).clearNextStartedActivities();
        ((EditText) screen.findViewById(R.id.username)).setText(mobile);
        ((EditText) screen.findViewById(R.id.password)).setText("secret1");
        // The signUp button is the one that sends the typed mobile and password on this screen;
        // the MainActivity intent it starts is returned.
        screen.findViewById(R.id.signUp).performClick();
        return Jobs.started(MainActivity.class);
    }

    @Test
    public void likingLoggedOutAsksToLogInAndReturnsToThatTab() throws Exception {
        String uid = user("9000000006", "Lou");
        Jobs.media(uid, "An image", "image", Jobs.upload("image", "pic.png", Jobs.png()));
        Jobs.media(uid, "A video", "video", Jobs.upload("video", "clip.mp4", new byte[100]));
        MainActivity main = launchMain();
        firstVideo().getView().findViewById(R.id.unlikelayout).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // A logged-out like opens LoginActivity with the extra "like_video", whose value is its
        // own key, and finishes the main screen.
        assertEquals("like_video", login.getStringExtra("like_video"));
        assertTrue(main.isFinishing());
        MainActivity back = Robolectric.buildActivity(MainActivity.class, logInThrough(login, "9000000006")).setup().get();
        Jobs.idle();
        // The intent from the login screen brings back the tab the like came from, and the
        // logged-in user's id is now saved.
        assertTrue(shown(back) instanceof Video);
        assertEquals(uid, PreferencesHelpers.loadId(back));

        PreferencesHelpers.saveData(back, "");
        tab(back, R.id.images);
        Jobs.networkUp();
        // The image tab marks its login request with "like" instead, and logging in returns to the
        // Image fragment.
        firstImage().getView().findViewById(R.id.unlikelayout).performClick();
        login = shadowOf(back).getNextStartedActivity();
        assertEquals("like", login.getStringExtra("like"));
        MainActivity again = Robolectric.buildActivity(MainActivity.class, logInThrough(login, "9000000006")).setup().get();
        Jobs.idle();
        assertTrue(shown(again) instanceof Image);
        // The like that led to the login is not sent again after logging in, so the image still
        // has no likes.
        assertEquals(0, feed("image").get(0).getAsJsonObject().getAsJsonArray("likes").size());
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> reports() throws Exception {
        // The stand-in keeps reports but has no call that lists them.
        Field field = MediaService.class.getDeclaredField("reports");
        field.setAccessible(true);
        synchronized (service) {
            return new ArrayList<>((List<Map<String, Object>>) field.get(service));
        }
    }

    /** Fills in and sends the report screen the viewer opened; returns the screen. */
    private static ReportAcivity report(Intent intent, int reason, String description) {
        // Each call builds a new report screen from the same intent, so several attempts can run
        // one after another.
        ReportAcivity screen = Robolectric.buildActivity(ReportAcivity.class, intent).setup().get();
        Jobs.networkUp();
        Spinner spinner = screen.findViewById(R.id.spinner1);
        // Spinner position 0 is refused with "Please select a reason"; position 3 is stored with
        // the title "its spam". The looper runs after the selection so the spinner's listener has
        // fired before submit.
        spinner.setSelection(reason);
        Jobs.idle();
        ((EditText) screen.findViewById(R.id.description)).setText(description);
        screen.findViewById(R.id.submit).performClick();
        Jobs.idle();
        return screen;
    }

    @Test
    public void reportFromAViewerReachesTheService() throws Exception {
        String uid = Jobs.loggedIn("9000000007", "Rae", "secret1").get("id").getAsString();
        String id = Jobs.media(uid, "Bad", "image", Jobs.upload("image", "pic.png", Jobs.png())).get("_id").getAsString();
        MainActivity main = launchMain();
        tab(main, R.id.images);
        Jobs.networkUp();
        firstImage().getView().findViewById(R.id.report).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReportAcivity.class.getName(), intent.getComponent().getClassName());

        ReportAcivity blank = report(intent, 1, "  ");
        // A description of spaces only counts as empty and sets an error on the field instead of
        // sending.
        assertEquals("Please Fill This", ((EditText) blank.findViewById(R.id.description)).getError().toString());
        report(intent, 0, "Sells things");
        assertEquals("Please select a reason", ShadowToast.getTextOfLatestToast());
        PreferencesHelpers.saveData(Jobs.context(), "");
        // With the saved id replaced, the service rejects the report: a "Report failed" toast
        // appears, the screen stays open and nothing is stored.
        ReportAcivity refused = report(intent, 3, "Sells things");
        Jobs.waitFor("the refusal", () -> "Report failed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        assertTrue(reports().isEmpty());
        PreferencesHelpers.saveData(Jobs.context(), uid);

        // With the id restored, the report is stored and the screen finishes; the entry carries
        // the media id, the user id, the reason's title and the description.
        ReportAcivity sent = report(intent, 3, "Sells things");
        Jobs.waitFor("the report", sent::isFinishing);
        Map<String, Object> r = reports().get(0);
        assertEquals(id, r.get("mediaId"));
        assertEquals(uid, r.get("userId"));
        assertEquals("its spam", r.get("title"));
        assertEquals("Sells things", r.get("description"));
    }

    /** The chooser the screen started, with the stream it shares. */
    private static Uri sharedStream(Activity screen) {
        Jobs.waitFor("the chooser", () -> {
            // Picasso hands a decoded image back after a short delay on the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return shadowOf(screen).peekNextStartedActivity() != null;
        });
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the shared file's Uri is
        // that intent's EXTRA_STREAM.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static Uri assertSharedImage(Activity screen) throws Exception {
        Uri uri = sharedStream(screen);
        // A content Uri is FileProvider's, under <files>; a file Uri names the file itself.
        File file = "content".equals(uri.getScheme()) ? new File(screen.getFilesDir(), uri.getPath()) : new File(uri.getPath());
        // The shared image must be a .png file with at least one byte.
        assertTrue(file.getName().endsWith(".png") && file.length() > 0);
        return uri;
    }

    private static void assertSharedVideo(Activity screen, byte[] bytes) throws Exception {
        Uri uri = sharedStream(screen);
        // A video is always shared through the app's own FileProvider authority, never as a file
        // Uri.
        assertEquals("com.cyvoria.shareyes", uri.getAuthority());
        // FileProvider's "share" root is <files>/share (res/xml/file_paths.xml).
        assertArrayEquals(bytes, Files.readAllBytes(new File(screen.getFilesDir(), uri.getPath()).toPath()));
    }

    @Test
    public void shareAnImageAndAVideo() throws Exception {
        String uid = user("9000000008", "Sam");
        byte[] clip = "a short clip".getBytes(StandardCharsets.UTF_8);
        Jobs.media(uid, "Shared image", "image", Jobs.upload("image", "pic.png", Jobs.png()));
        Jobs.media(uid, "Shared video", "video", Jobs.upload("video", "clip.mp4", clip));
        MainActivity main = launchMain();
        View videoPage = firstVideo().getView();
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        videoPage.findViewById(R.id.shareLayout).performClick();
        assertSharedVideo(main, clip);

        tab(main, R.id.images);
        Jobs.networkUp();
        firstImage().getView().findViewById(R.id.shareLayout).performClick();
        // The image loader holds the share weakly; a collection while the image loads must not lose it.
        System.gc();
        assertSharedImage(main);
    }

    /** Waits for the one file in <external storage>/ShareYes/<folder> to hold the bytes. */
    private static void assertDownloaded(String folder, byte[] bytes) {
        // Downloads land under <external storage>/ShareYes/<folder>; the wait passes only when
        // exactly one file there holds exactly these bytes.
        File dir = new File(Environment.getExternalStorageDirectory(), "ShareYes/" + folder);
        Jobs.waitFor("the file in " + folder, () -> {
            File[] files = dir.listFiles();
            try {
                return files != null && files.length == 1 && Arrays.equals(bytes, Files.readAllBytes(files[0].toPath()));
            } catch (Exception e) {
                return false;
            }
        });
        // Clearing the folder lets a later download into the same folder in the same test pass the
        // one-file check again.
        for (File f : dir.listFiles()) {
            f.delete();
        }
    }

    @Test
    public void downloadAnImageAndAVideo() throws Exception {
        String uid = user("9000000009", "Dee");
        byte[] image = Jobs.png();
        byte[] clip = "a clip to keep".getBytes(StandardCharsets.UTF_8);
        Jobs.media(uid, "Kept image", "image", Jobs.upload("image", "pic.png", image));
        Jobs.media(uid, "Kept video", "video", Jobs.upload("video", "clip.mp4", clip));
        MainActivity main = launchMain();
        View videoPage = firstVideo().getView();
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        // The video download here goes straight through without a permission request, while the
        // image download below asks first.
        videoPage.findViewById(R.id.downloadlayout).performClick();
        assertDownloaded("Video", clip);

        tab(main, R.id.images);
        Jobs.networkUp();
        firstImage().getView().findViewById(R.id.downloadlayout).performClick();
        // Without the storage permission the viewer asks; granting it starts the download.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permission result is handed to the viewer directly, with the request code it used,
        // which starts the image download.
        firstImage().onRequestPermissionsResult(ImageViewerFragment.REQUEST_CODE_EXTERNAL,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertDownloaded("Image", image);
    }

    @Test
    public void aShareOrDownloadOfAMissingFileSaysItFailed() throws Exception {
        String uid = user("9000000012", "Gus");
        // Media whose files the service does not have.
        Jobs.media(uid, "Lost image", "image", "https://media-service.example/v1/files/lost.png");
        Jobs.media(uid, "Lost video", "video", "https://media-service.example/v1/files/lost.mp4");
        // The permission is granted up front so the image download fails while fetching the file
        // instead of stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launchMain();
        View videoPage = firstVideo().getView();
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        videoPage.findViewById(R.id.shareLayout).performClick();
        // A failed share shows "Downloaded failed", worded differently from the download's
        // "Download failed", and starts no chooser.
        Jobs.waitFor("the failed share", () -> "Downloaded failed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        videoPage.findViewById(R.id.downloadlayout).performClick();
        Jobs.waitFor("the failed video download", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));

        tab(main, R.id.images);
        Jobs.networkUp();
        // Clearing the toasts keeps the image check from passing on the video's "Download failed"
        // toast, which has the same text.
        ShadowToast.reset();
        firstImage().getView().findViewById(R.id.downloadlayout).performClick();
        Jobs.waitFor("the failed image download", () -> "Download failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInterstitialFallsBackToFacebookAndTheTransferOpens() {
        MainActivity main = launchMain();
        // The main screen creates its interstitial at launch, and after the click that ad still
        // reports itself as not loaded.
        assertTrue(main.interstitialAd != null);
        MainActivity.rightlayout.performClick();
        Jobs.idle();
        // The static rightlayout click opens Shareit_Main_activity even with no loaded ad to show
        // first.
        assertEquals(Shareit_Main_activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.interstitialAd.isAdLoaded());
    }

    private static Intent openResult(MainActivity main, SearchFragment search, String title) {
        // Clicks the image of each row whose title matches; the row must already be laid out,
        // since findViewHolderForAdapterPosition gives no holder for rows off the screen.
        for (int i = 0; i < search.mediaList.size(); i++) {
            if (search.mediaList.get(i).getTitle().equals(title)) {
                search.searchResults.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.image).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    private static List<String> titles(SearchFragment search) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < search.mediaList.size(); i++) titles.add(search.mediaList.get(i).getTitle());
        return titles;
    }

    @Test
    public void searchListsMatchesOffersEarlierQueriesAndOpensResults() throws Exception {
        String uid = user("9000000010", "Sid");
        Jobs.media(uid, "Cat on a mat", "image", Jobs.upload("image", "pic.png", Jobs.png()));
        Jobs.media(uid, "Dog", "image", Jobs.upload("image", "pic.png", Jobs.png()));
        Jobs.media(uid, "Cat video", "video", Jobs.upload("video", "clip.mp4", new byte[100]));
        MainActivity main = launchMain();
        tab(main, R.id.search);
        SearchFragment search = (SearchFragment) shown(main);
        // Submitting "cat" matches two titles in any case, listed video first and then the image,
        // while "Dog" is left out.
        search.searchView.setQuery("cat", true);
        Jobs.waitFor("the results", () -> search.searchResults.getAdapter() != null);
        assertEquals(Arrays.asList("Cat video", "Cat on a mat"), titles(search));
        assertEquals(View.GONE, search.noMediaLayout.getVisibility());

        search.searchView.setQuery("", false);
        // Typing "ca" without submitting offers earlier submitted queries that start with it; at
        // this point only "cat" has been submitted, so there is one row.
        search.searchView.setQuery("ca", false);
        Cursor suggestions = search.searchView.getSuggestionsAdapter().getCursor();
        assertEquals(1, suggestions.getCount());
        suggestions.moveToFirst();
        assertEquals("cat", suggestions.getString(suggestions.getColumnIndex("suggestion")));

        search.searchView.setQuery("zebra", true);
        // A query with no matches shows noMediaLayout instead of results.
        Jobs.waitFor("no results", () -> search.noMediaLayout.getVisibility() == View.VISIBLE);

        search.searchView.setQuery("cat", true);
        Jobs.waitFor("the results again", () -> search.mediaList.size() == 2);
        Jobs.idle();
        // Results swapped without a rebind still open the result tapped.
        search.searchAdapter.swapeItem(0, 1);
        // Settling after the swap lets the list redraw before the results are tapped by title.
        Jobs.settle();
        Intent image = openResult(main, search, "Cat on a mat");
        SearchImageActivity imageScreen = Robolectric.buildActivity(SearchImageActivity.class, image).setup().get();
        assertEquals("Cat on a mat", text(imageScreen.getWindow().getDecorView(), R.id.video_title));
        assertEquals("Sid", text(imageScreen.getWindow().getDecorView(), R.id.username));
        Intent video = openResult(main, search, "Cat video");
        SearchVideoActivity videoScreen = Robolectric.buildActivity(SearchVideoActivity.class, video).setup().get();
        assertEquals("Cat video", text(videoScreen.getWindow().getDecorView(), R.id.video_title));
        // The search video screen keeps its player in a static field and loads the same HLS
        // playlist as the feed.
        Jobs.waitFor("the playlist", () -> SearchVideoActivity.player.getCurrentManifest() instanceof HlsManifest);
    }

    @Test
    public void searchGridMarksOnlyVideoResultsAsItScrolls() throws Exception {
        String uid = user("9000000012", "Ida");
        String url = Jobs.upload("image", "pic.png", Jobs.png());
        // 16 images plus one video gives 17 results, positions 0 to 16; the video is newest, so it
        // is first and position 16 is an image.
        for (int i = 1; i <= 16; i++) Jobs.media(uid, "Cat " + i, "image", url);
        Jobs.media(uid, "Cat video", "video", Jobs.upload("video", "clip.mp4", new byte[100]));
        MainActivity main = launchMain();
        tab(main, R.id.search);
        SearchFragment search = (SearchFragment) shown(main);
        search.searchView.setQuery("cat", true);
        Jobs.waitFor("the results", () -> search.searchResults.getAdapter() != null);
        Jobs.settle();
        // Only a video row shows the pause mark, so position 0 shows it.
        assertEquals(View.VISIBLE, search.searchResults.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pause).getVisibility());
        search.searchResults.smoothScrollToPosition(16);
        Jobs.waitFor("the last rows", () -> {
            // Each poll advances the looper clock by 100 ms so the smooth scroll keeps moving
            // until row 16 is laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return search.searchResults.findViewHolderForAdapterPosition(16) != null;
        });
        for (int i = 0; i < search.searchResults.getChildCount(); i++) {
            // Every row still on screen after the scroll is an image, so a recycled holder must
            // have cleared the pause mark it had when it showed the video.
            assertEquals(View.GONE, search.searchResults.getChildAt(i).findViewById(R.id.pause).getVisibility());
        }
    }

    /** Likes, downloads, shares and reports on a search result screen. */
    private void useResultScreen(Activity screen, String type, String folder, byte[] bytes, int reports) throws Exception {
        // reports is the total count expected once this screen's report is stored; the latest
        // entry must name this type's newest media item.
        screen.findViewById(R.id.unlikelayout).performClick();
        Jobs.waitFor("the like", () -> text(screen.getWindow().getDecorView(), R.id.no_of_like).equals("1"));
        assertEquals(1, feed(type).get(0).getAsJsonObject().getAsJsonArray("likes").size());
        screen.findViewById(R.id.downloadlayout).performClick();
        assertDownloaded(folder, bytes);
        screen.findViewById(R.id.shareLayout).performClick();
        // A shared image from a result screen uses the app's FileProvider authority, not a file
        // Uri.
        if (type.equals("image")) assertEquals("com.cyvoria.shareyes", assertSharedImage(screen).getAuthority());
        else assertSharedVideo(screen, bytes);
        screen.findViewById(R.id.report).performClick();
        // Reason 1 with a description that isn't blank is a valid report, unlike the blank attempt
        // in the viewer test.
        report(shadowOf(screen).getNextStartedActivity(), 1, "Not a cat");
        Jobs.waitFor("the report", () -> {
            try {
                return reports().size() == reports;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(feed(type).get(0).getAsJsonObject().get("_id").getAsString(), reports().get(reports - 1).get("mediaId"));
    }

    @Test
    public void searchResultScreensLikeShareDownloadAndReport() throws Exception {
        String uid = Jobs.loggedIn("9000000011", "Kit", "secret1").get("id").getAsString();
        byte[] image = Jobs.png();
        byte[] clip = "a cat clip".getBytes(StandardCharsets.UTF_8);
        Jobs.media(uid, "Cat pic", "image", Jobs.upload("image", "pic.png", image));
        Jobs.media(uid, "Cat clip", "video", Jobs.upload("video", "clip.mp4", clip));
        // Granted before launch, so downloads from the result screens start without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = launchMain();
        tab(main, R.id.search);
        SearchFragment search = (SearchFragment) shown(main);
        search.searchView.setQuery("cat", true);
        // mediaList is null until the first reply, hence the null check before its size.
        Jobs.waitFor("the results", () -> search.mediaList != null && search.mediaList.size() == 2);
        Jobs.idle();
        // Both result intents are taken from the main screen before either result screen is built.
        Intent image1 = openResult(main, search, "Cat pic");
        Intent video1 = openResult(main, search, "Cat clip");
        useResultScreen(Robolectric.buildActivity(SearchImageActivity.class, image1).setup().get(), "image", "Image", image, 1);
        // The image screen's report is the first stored and the video's the second, hence the
        // counts 1 and 2.
        useResultScreen(Robolectric.buildActivity(SearchVideoActivity.class, video1).setup().get(), "video", "Video", clip, 2);
    }
}
