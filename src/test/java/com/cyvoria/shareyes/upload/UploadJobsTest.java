/*
 * Drives the upload tab of the app under Robolectric. Files written to emulated external storage,
 * with set modification times, act as the device's media, and storage permissions are granted or
 * denied through the shadow application. Each test walks MainActivity to the upload tab and
 * through the gallery folder and file screens, each built from its started intent. It reaches
 * UploadImageActivity or UploadVideoActivity, then checks the MediaService listing from Jobs and
 * the MainActivity intent started afterwards. setUp empties the service, installs DeviceMedia and
 * clears the static MainActivity.activity.
 */
package com.cyvoria.shareyes.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvoria.shareyes.DeviceMedia;
import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.LoginActivity;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.activity.PhotosActivity;
import com.cyvoria.shareyes.activity.UploadImageActivity;
import com.cyvoria.shareyes.activity.UploadVideoActivity;
import com.cyvoria.shareyes.activity.VideoActivity;
import com.cyvoria.shareyes.fragment.GalleryPhotoFragment;
import com.cyvoria.shareyes.fragment.GalleryVideoFragment;
import com.cyvoria.shareyes.fragment.Image;
import com.cyvoria.shareyes.fragment.UploadMediaFragment;
import com.cyvoria.shareyes.fragment.UserProfile;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import mediaservice.MediaService;

/**
 * Jobs 1 and 2 of the uploads: the upload tab lists the device's folders, and a picked image or
 * video is uploaded with a title and description.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadJobsTest {

    /**
     * Kept so a test can reset the service partway through.
     */
    private MediaService service;
    private String userId;

    @Before
    public void setUp() throws Exception {
        service = Jobs.emptyService();
        DeviceMedia.install();
        MainActivity.activity = null;
    }

    // ---- job 1 ----

    @Test
    public void uploadTabListsTheDeviceFoldersWithTheirNewestFile() throws Exception {
        logIn();
        grantStorage();
        // device takes seconds and stores milliseconds. Camera/new.jpg, at 2000, is the newest
        // file in Camera.
        device("Camera/old.jpg", 1_000);
        device("Camera/new.jpg", 2_000);
        device("Screens/shot.png", 1_500);
        device("Movies/clip.mp4", 1_000);

        // Only the two image folders appear in the photo grid; Movies appears only on the Videos
        // tab.
        MainActivity main = uploadTab();
        GridView folders = main.findViewById(R.id.gv_folder);
        assertEquals(2, folders.getAdapter().getCount());
        assertEquals("Camera", folderName(folders, 0));
        assertEquals("Screens", folderName(folders, 1));
        // Camera's first path is new.jpg, its newest file.
        assertTrue(GalleryPhotoFragment.al_images.get(0).getAl_imagepath().get(0).endsWith("Camera/new.jpg"));

        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).view.performClick();
        Jobs.settle();
        // A single video folder, Movies, holding clip.mp4.
        assertEquals(1, GalleryVideoFragment.al_video.size());
        assertEquals("Movies", GalleryVideoFragment.al_video.get(0).getStr_folder());
        assertEquals("clip.mp4", GalleryVideoFragment.al_video.get(0).getVideo_name());
    }

    @Test
    public void uploadTabAsksToLogInOrForStorageFirst() throws Exception {
        // Logged out: the tab opens the log-in screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drained before the tap, so the intent checked is the one the tap starts.
        Jobs.drainStarted();
        main.findViewById(R.id.upload).performClick();
        Jobs.settle();
        assertEquals(LoginActivity.class.getName(), Jobs.lastStarted().getComponent().getClassName());

        // Logged in without storage permission: it asks, lists nothing, and lists once granted.
        logIn();
        device("Camera/a.jpg", 1_000);
        // A fresh MainActivity after logging in; no storage permission has been granted in this
        // test yet.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.upload).performClick();
        Jobs.settle();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // The pager gets no adapter while the permission is missing.
        assertNull(pager.getAdapter());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is made first, then the fragment's result callback is called by hand with that
        // grant.
        grantStorage();
        ((UploadMediaFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .onRequestPermissionsResult(UploadMediaFragment.REQUEST_CODE_EXTERNAL, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Jobs.settle();
        assertEquals("Camera", folderName(main.findViewById(R.id.gv_folder), 0));

        // A folder tab shown without the permission asks for it itself, and lists once granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        device("Movies/clip.mp4", 1_000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The video folder fragment is added directly, outside the upload tab, and asks for the
        // permission itself.
        main.getSupportFragmentManager().beginTransaction().add(new GalleryVideoFragment(), null).commitNow();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        grantStorage();
        // The request's own code and permissions are passed back with two grants.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // No settle follows, so the test requires the list to be filled within the callback.
        assertEquals("Movies", GalleryVideoFragment.al_video.get(0).getStr_folder());
    }

    // ---- job 2 ----

    @Test
    public void pickedImageIsUploadedAndTheImageFeedOpens() throws Exception {
        logIn();
        grantStorage();
        // device returns the bytes it wrote, compared later with what the service stores.
        byte[] bytes = device("Camera/beach.jpg", 1_000);

        MainActivity main = uploadTab();
        GridView folders = main.findViewById(R.id.gv_folder);
        // Tapping folder 0, Camera, starts the photos screen, which is then built from that
        // intent.
        folders.performItemClick(folders.getChildAt(0), 0, 0);
        Activity photos = Robolectric.buildActivity(PhotosActivity.class, Jobs.lastStarted()).setup().get();
        GridView images = photos.findViewById(R.id.gv_folder);
        // The first grid cell is made through the adapter and its image tapped, which starts the
        // upload screen.
        images.getAdapter().getView(0, null, images).findViewById(R.id.iv_image).performClick();

        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class, Jobs.lastStarted()).setup().get();
        upload.titleField.setText("Beach");
        upload.descriptionField.setText("Sunset at the beach");
        upload.uploadButton.performClick();
        Intent next = Jobs.started(MainActivity.class);

        JsonObject item = onlyItem("media/" + userId + "?type=image&page=1");
        assertEquals("Beach", item.get("title").getAsString());
        assertEquals("Sunset at the beach", item.get("description").getAsString());
        // The stored file at mediaUrl must match the device file byte for byte.
        assertArrayEquals(bytes, Jobs.fetch(item.get("mediaUrl").getAsString()));
        assertEquals("100%", upload.progressText.getText().toString());
        assertTrue(upload.isFinishing());

        MainActivity feed = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Jobs.settle();
        // An image upload lands on the images tab with the Image fragment shown.
        assertEquals(R.id.images, feed.bottomNavigation.getSelectedItemId());
        assertTrue(feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Image);
    }

    @Test
    public void pickedVideoIsUploadedAndTheProfileOpens() throws Exception {
        logIn();
        grantStorage();
        byte[] bytes = device("Movies/trip.mp4", 1_000);

        MainActivity main = uploadTab();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).view.performClick();
        Jobs.settle();
        // Video folders sit in the GalleryVideoFragment's own grid, so the grid is looked up
        // through that fragment.
        GridView folders = videoGrid(main);
        // A null view is passed; only the position is given to the click.
        folders.performItemClick(null, 0, 0);
        Activity videos = Robolectric.buildActivity(VideoActivity.class, Jobs.lastStarted()).setup().get();
        GridView grid = videos.findViewById(R.id.gv_folder);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_image).performClick();

        UploadVideoActivity upload = Robolectric.buildActivity(UploadVideoActivity.class, Jobs.lastStarted()).setup().get();
        upload.titleField.setText("Trip");
        upload.descriptionField.setText("On the road");
        upload.uploadButton.performClick();
        Intent next = Jobs.started(MainActivity.class);

        JsonObject item = onlyItem("media/" + userId + "?type=video&page=1");
        assertEquals("Trip", item.get("title").getAsString());
        // For a video, the stored bytes are fetched from mp4_url rather than mediaUrl.
        assertArrayEquals(bytes, Jobs.fetch(item.get("mp4_url").getAsString()));

        MainActivity profile = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Jobs.settle();
        // A video upload lands on the profile tab instead.
        assertEquals(R.id.profile, profile.bottomNavigation.getSelectedItemId());
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UserProfile);
    }

    @Test
    public void uploadRefusesAnEmptyTitleAndSaysWhenTheServiceRefuses() throws Exception {
        logIn();
        device("Camera/a.jpg", 1_000);
        // The upload screen is opened directly with an imagepath extra, skipping the gallery.
        Intent pick = new Intent(Jobs.context(), UploadImageActivity.class)
                .putExtra("imagepath", new File(Environment.getExternalStorageDirectory(), "Camera/a.jpg").getPath());
        UploadImageActivity upload = Robolectric.buildActivity(UploadImageActivity.class, pick).setup().get();
        Jobs.drainStarted();

        // An empty title: refused on the field, before any call.
        upload.titleField.setText("  ");
        upload.uploadButton.performClick();
        Jobs.settle();
        assertNotNull(upload.titleField.getError());
        // The empty title is refused before any call: no progress shown, no screen started and no
        // file under target/media-service/files.
        assertEquals(View.GONE, upload.progressBar.getVisibility());
        assertNull(Jobs.drainStarted());
        assertEquals(0, new File("target/media-service/files").list().length);

        // The service no longer knows the user: the media item is refused and the screen says so.
        service.reset();
        upload.titleField.setText("A");
        upload.uploadButton.performClick();
        Jobs.waitFor("the refusal", () -> "Upload failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, upload.progressBar.getVisibility());
        assertNull(Jobs.drainStarted());
        // Nothing is listed in the general image feed either.
        assertEquals(0, Jobs.list("media?type=image&page=1").size());
    }

    // ---- helpers ----

    private MainActivity uploadTab() {
        // Asserts the upload fragment is shown, then drains started intents so later reads come
        // from the test's own taps.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.upload).performClick();
        Jobs.settle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof UploadMediaFragment);
        Jobs.drainStarted();
        return main;
    }

    private static GridView videoGrid(MainActivity main) {
        // findFirst().get() throws if no GalleryVideoFragment is attached.
        return (GridView) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GalleryVideoFragment).findFirst().get().getView().findViewById(R.id.gv_folder);
    }

    private static String folderName(GridView grid, int position) {
        // Makes the row view through the adapter, with no view to reuse, and reads its tv_folder
        // text.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.tv_folder)).getText().toString();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a short body naming the path under external storage, creating parent folders first.
     * modified is in seconds and multiplied by 1000, because setLastModified takes milliseconds.
     * Returns the bytes written.
     */
    private static byte[] device(String path, long modified) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        byte[] bytes = ("device file " + path).getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        file.setLastModified(modified * 1000);
        return bytes;
    }

    private void logIn() throws Exception {
        userId = Jobs.loggedIn("9876500001", "Asha", "pw1").get("id").getAsString();
    }

    /**
     * Fails unless the listing holds exactly one item, then returns that item.
     */
    private static JsonObject onlyItem(String path) throws Exception {
        JsonArray items = Jobs.list(path);
        assertEquals(1, items.size());
        return items.get(0).getAsJsonObject();
    }
}
