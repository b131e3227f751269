package com.cyvoria.shareyes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import mediaservice.MediaService;

/**
 * What the job tests share: the media-service stand-in, started once per JVM and emptied for each
 * test, the connectivity broadcast a device delivers, and waiting for replies that arrive on other
 * threads and are posted to the main looper.
 */
public final class Jobs {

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
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
