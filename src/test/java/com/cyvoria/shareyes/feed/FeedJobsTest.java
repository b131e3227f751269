package com.cyvoria.shareyes.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.fragment.Video;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import mediaservice.MediaService;

/** The feed jobs: video and image feeds, likes, views, reports, share, download, search, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest {

    private static final String API = "https://media-service.example/v1/";
    private MediaService service;

    /**
     * Retrofit posts replies to the main looper only when java.vm.name is "Dalvik", as on a device;
     * under Robolectric it would call back on OkHttp's threads. Its Platform is set up as on a device.
     */
    static {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, retrofit2.Retrofit.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @Before
    public void setUp() {
        service = Jobs.emptyService();
        VideoViewFragment.player = null;
        VideoViewFragment.isVisible = false;
    }

    // ---- the stand-in, through its HTTP API ----

    private static String http(String method, String url, String contentType, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonElement json(String method, String path, Object body) throws Exception {
        String text = http(method, API + path, "application/json",
                body == null ? null : new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        return new Gson().fromJson(text, JsonElement.class);
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], new Gson().toJsonTree(kv[i + 1]));
        }
        return o;
    }

    /** Signs up, verifies and logs in a user; returns the user id. */
    private String user(String mobile, String name) throws Exception {
        json("POST", "user/signup", obj("name", name, "mobile", mobile, "password", "secret1", "email", "a@b.c"));
        json("POST", "user/verifyMobile", obj("mobile", mobile, "otp", service.lastOtp(mobile)));
        return json("POST", "user/login", obj("username", mobile, "password", "secret1")).getAsJsonObject().get("id").getAsString();
    }

    private static void logIn(String id) {
        PreferencesHelpers.saveData(Jobs.context(), id);
        PreferencesHelpers.saveToken(Jobs.context(), "token");
    }

    /** Uploads a file as the upload screens do; returns its URL. */
    private static String upload(String kind, String fileName, byte[] bytes) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        String reply = http("POST", API + kind, "multipart/form-data; boundary=b0", body.toByteArray());
        return new Gson().fromJson(reply, JsonObject.class).get("url").getAsString();
    }

    private static JsonObject media(String userId, String title, String type, String url) throws Exception {
        return json("POST", "media", obj("title", title, "description", "About " + title, "userId", userId,
                "mediaUrl", url, "type", type, "isActive", 1, "thumbnail", url)).getAsJsonObject();
    }

    private static JsonArray feed(String type) throws Exception {
        return json("GET", "media?type=" + type + "&page=1", null).getAsJsonArray();
    }

    private static MainActivity launchMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.networkUp();
        return main;
    }

    // ---- jobs ----

    @Test
    public void videoFeedPagesAndPlaysTheHlsPlaylist() throws Exception {
        String uid = user("9000000001", "Vera");
        String url = upload("video", "clip.mp4", "not really a movie".getBytes(StandardCharsets.UTF_8));
        for (int i = 1; i <= 21; i++) {
            media(uid, "Video " + i, "video", url);
        }
        launchMain();
        Jobs.waitFor("the first page", () -> Video.image_list != null && Video.image_list.size() == 20);
        assertEquals("Video 21", Video.image_list.get(0).getTitle());
        Jobs.waitFor("the player", () -> VideoViewFragment.player != null);
        String hls = feed("video").get(0).getAsJsonObject().get("mediaUrl").getAsString();
        assertEquals(Uri.parse(hls), VideoViewFragment.player.getCurrentMediaItem().playbackProperties.uri);
        Jobs.waitFor("the playlist", () -> VideoViewFragment.player.getCurrentManifest() instanceof HlsManifest);
        HlsManifest manifest = (HlsManifest) VideoViewFragment.player.getCurrentManifest();
        assertTrue(url.endsWith(manifest.mediaPlaylist.segments.get(0).url));

        Video.videosViewPager.setCurrentItem(19, false);
        Jobs.waitFor("the second page", () -> Video.image_list.size() == 21);
        assertEquals(21, Video.videosViewPager.getAdapter().getItemCount());
        Video.videosViewPager.setCurrentItem(20, false);
        Jobs.idle();
        assertEquals(21, Video.image_list.size());
    }
}
