/*
 * Tests Permission_activity, the screen between the home and each transfer flow. open() builds it
 * from an intent whose extra names the flow. next() presses its next button and returns the class
 * of the activity that started, or null when nothing did. The tests drive the permission row by
 * answering the recorded permission request by hand, and the location row by answering the
 * location dialog's result. They drive the next button by changing the gates between taps with
 * HomeTest.ready and the hotspot shadow, which is installed for the whole class.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.sender.SenderActivity;
import com.cyvoria.wifiscanner.ShadowHotspot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 2: Permission_activity asks for what is missing, then "next" goes where its extra says. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class PermissionTest {

    private static Permission_activity open(Intent intent) {
        Permission_activity screen = Robolectric.buildActivity(Permission_activity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Idles after the click so starts posted to the looper are seen, and returns null when the
     * button only showed a toast.
     */
    private static String next(Permission_activity screen) {
        screen.nextButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(screen).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void missingPermissionsAreAskedForThenNextOpensThePicker() {
        // Permissions are denied while Wi-Fi and GPS are on, so the permission row starts enabled.
        HomeTest.ready(false, true, true);
        Permission_activity screen = open(new Intent());
        assertTrue(screen.storageMode.isEnabled());

        screen.storageMode.performClick();
        // Robolectric records the request instead of showing a system prompt; its code and names
        // are replayed below.
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).containsAll(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)));
        // The user allows all of them.
        HomeTest.ready(true, true, true);
        // A new int array is all zeros, and zero is PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        int[] granted = new int[request.requestedPermissions.length];
        // The result callback is called directly, as the system would call it. The grants set just
        // before make the row's re-check pass, so it disables itself.
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertFalse(screen.storageMode.isEnabled());

        // The intent has no extra, so next goes to the picker.
        assertEquals(All_Tab_Acivity.class.getName(), next(screen));
    }

    /**
     * Returns the drawable resource id an ImageView was given, so icons are compared by id.
     */
    private static int icon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The location row asks Play services, which offers the system's location dialog while GPS is off,
     * also to a tap that comes before the client has connected.
     */
    @Test
    public void theLocationRowTurnsLocationOnThroughItsDialog() {
        // GPS is off, so the location row has to offer the location dialog.
        HomeTest.ready(true, true, false);
        // Only created: the client's connect() is not answered until the main looper runs.
        Permission_activity screen = Robolectric.buildActivity(Permission_activity.class).create().get();
        assertFalse(screen.googleApiClient.isConnected());

        // The tap comes before the connection is answered, yet once the looper runs the client is
        // connected and the dialog has started.
        screen.locationMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.googleApiClient.isConnected());
        ShadowActivity.IntentForResult dialog = shadowOf(screen).getNextStartedActivityForResult();
        // The dialog was started for result with request code 1, and receiveResult below answers
        // that request.
        assertEquals(1, dialog.requestCode);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, dialog.intent.getAction());
        // Cancelling leaves the row showing its enable icon.
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_CANCELED, null);
        assertEquals(R.drawable.enable_allow, icon(screen.locationMode));

        screen.locationMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = shadowOf(screen).getNextStartedActivityForResult();
        // The user turns location on in the dialog.
        HomeTest.ready(true, true, true);
        // The fix goes into the activity's own location manager before the OK result, so the read
        // after the result can find latitude 12.5.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.5);
        fix.setTime(System.currentTimeMillis());
        shadowOf(screen.locationManager).simulateLocation(fix);
        shadowOf(screen).receiveResult(dialog.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, both the row and the location image switch icons.
        assertEquals(R.drawable.right, icon(screen.locationMode));
        assertEquals(R.drawable.location, icon(screen.locationImg));

        // With location on, a tap asks for no resolution and reads the last location.
        screen.lastLocation = null;
        screen.locationMode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // null means this tap started no dialog.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(12.5, screen.lastLocation.getLatitude(), 0);
    }

    @Test
    public void nextFollowsTheExtraOnceItsConditionsHold() {
        HomeTest.ready(true, true, true);
        // With every gate open, each extra leads straight to its flow.
        assertEquals(SenderActivity.class.getName(), next(open(new Intent().putExtra("Qreceive", "Qreceive"))));
        assertEquals(SendAnywhere_History_activity.class.getName(), next(open(new Intent().putExtra("history", "history"))));
        assertEquals(SendAnywhere_QRreceive_activity.class.getName(), next(open(new Intent().putExtra("scanqr", "scanqr"))));

        // The hotspot route wants Wi-Fi off and the hotspot on.
        ArrayList<File> files = new ArrayList<>(Arrays.asList(new File("/a.txt")));
        // The list is set both statically and as an intent extra; the QR send screen must receive
        // the same list back.
        Shareit_Main_activity.filesToBeSentSet = files;
        Intent hotspot = new Intent().putExtra("turnonhotspot", "turnonhotspot").putExtra("filesToBeSent", files);
        Permission_activity screen = open(hotspot);
        // Wi-Fi is still on, so next starts nothing and shows a toast instead.
        assertNull(next(screen));
        assertEquals("Please give all permission", ShadowToast.getTextOfLatestToast());
        // Wi-Fi off plus the hotspot shadow switched on meet the route's conditions, and the same
        // screen is tapped again without rebuilding it.
        HomeTest.ready(true, false, true);
        ShadowHotspot.on = true;
        screen.nextButton.performClick();
        Intent qr = shadowOf(screen).getNextStartedActivity();
        assertEquals(Sendanywhere_QrSend_activity.class.getName(), qr.getComponent().getClassName());
        // The QR send screen gets the same file list that was given to this screen.
        assertEquals(files, qr.getSerializableExtra("filesToBeSent"));
    }
}
