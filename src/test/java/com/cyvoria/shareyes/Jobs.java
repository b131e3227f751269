package com.cyvoria.shareyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import mediaservice.MediaService;

/**
 * What the job tests share: the media-service stand-in, started once per JVM and emptied for each
 * test, its HTTP API, users signed up through it, the connectivity broadcast a device delivers,
 * waiting for replies that arrive on other threads and are posted to the main looper, and the
 * screens started.
 */
public final class Jobs {

    private static final String API = "https://media-service.example/v1/";

    private Jobs() {
    }

    /** The stand-in, holding nothing. */
    public static MediaService emptyService() {
        MediaService service = MediaService.start();
        service.reset();
        return service;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** FileProvider keeps the roots it resolved in a static map; each test has its own folders. */
    public static void forgetFileProviderRoots() {
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Delivers the connectivity broadcast, as a device does once a screen is up. */
    public static void networkUp() {
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 20 seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            pause(20);
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a second of real time, so replies arrive and posts due within 200 ms run. */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4));
            pause(20);
        }
    }

    /** Empties the record of started screens; returns the last one, or null. */
    public static Intent drainStarted() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) last = i;
        return last;
    }

    /** Empties the record of started screens; returns the last one, which must be there. */
    public static Intent lastStarted() {
        Intent last = drainStarted();
        assertNotNull("a screen was started", last);
        return last;
    }

    /** Waits for a screen to be started, checks that it is the next one, and returns its intent. */
    public static Intent started(Class<?> next) {
        waitFor(next.getSimpleName(), () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static byte[] send(String method, String path, String contentType, byte[] body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    /** Calls the stand-in at a path under /v1/ with a JSON body (or null); returns its JSON reply. */
    public static JsonElement call(String method, String path, String json) throws IOException {
        byte[] reply = send(method, path, "application/json", json == null ? null : json.getBytes(StandardCharsets.UTF_8));
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8));
    }

    /** The list the stand-in answers at a path under /v1/. */
    public static JsonArray list(String path) throws IOException {
        return call("GET", path, null).getAsJsonArray();
    }

    /** A JSON object from keys and values in turn. */
    public static String json(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) o.add((String) keysAndValues[i], new Gson().toJsonTree(keysAndValues[i + 1]));
        return o.toString();
    }

    /** Uploads a file as the app's multipart upload does (kind image or video); returns its URL. */
    public static String upload(String kind, String fileName, byte[] bytes) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(("--b0\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName + "\"\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        body.write(bytes);
        body.write("\r\n--b0--\r\n".getBytes(StandardCharsets.UTF_8));
        byte[] reply = send("POST", kind, "multipart/form-data; boundary=b0", body.toByteArray());
        return JsonParser.parseString(new String(reply, StandardCharsets.UTF_8)).getAsJsonObject().get("url").getAsString();
    }

    /** The bytes the stand-in serves at a URL. */
    public static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** A small PNG image with one red pixel. */
    public static byte[] png() throws IOException {
        BufferedImage image = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
        image.setRGB(1, 1, 0xff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Adds an active media item of the user's, its file also its thumbnail; returns the stand-in's reply. */
    public static JsonObject media(String userId, String title, String type, String url) throws IOException {
        return call("POST", "media", json("title", title, "description", "About " + title, "userId", userId,
                "mediaUrl", url, "type", type, "isActive", 1, "thumbnail", url)).getAsJsonObject();
    }

    /** The stand-in's reply to a password log-in. */
    public static JsonObject passwordLogin(String mobile, String password) throws IOException {
        return call("POST", "user/login", json("username", mobile, "password", password)).getAsJsonObject();
    }

    /** Signs up and verifies a user through the stand-in's API; returns its log-in reply. */
    public static JsonObject signUp(String mobile, String name, String password) throws IOException {
        call("POST", "user/signup", json("name", name, "email", "a@mail.example", "mobile", mobile, "password", password));
        call("POST", "user/verifyMobile", json("mobile", mobile, "otp", MediaService.start().lastOtp(mobile)));
        return passwordLogin(mobile, password);
    }

    /** Signs up a user and saves the session as LoginActivity does; returns the log-in reply. */
    public static JsonObject loggedIn(String mobile, String name, String password) throws IOException {
        JsonObject user = signUp(mobile, name, password);
        PreferencesHelpers.saveToken(context(), user.get("token").getAsString());
        PreferencesHelpers.saveData(context(), user.get("id").getAsString());
        PreferencesHelpers.saveUserName(context(), user.get("username").getAsString());
        return user;
    }
}
