/*
 * Checks the file-transfer home screen. ready() sets the permission, Wi-Fi and GPS state that the
 * home's gates read, and the other test classes call it as well. The first test enters the home
 * from the main screen. It checks that invite, rate, the drawer items and the help dialog each
 * start a share chooser or a view intent with the store link, and that the three transfer choices
 * open their screens. The second test closes one gate and checks that every choice goes to
 * Permission_activity instead.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.MainActivity;
import com.cyvoria.shareyes.extra.sender.SenderActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the file-transfer home, Shareit_Main_activity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Every share text must contain this store link, and every rate intent's data must equal it
     * exactly.
     */
    private static final String LINK = "http://play.google.com/store/apps/details?id=com.cyvoria.shareyes";

    /** All five permissions granted, Wi-Fi and location on, as the home's three gates ask. */
    static void ready(boolean permissions, boolean wifi, boolean gps) {
        Application app = RuntimeEnvironment.getApplication();
        String[] all = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        if (permissions) shadowOf(app).grantPermissions(all);
        else shadowOf(app).denyPermissions(all);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(wifi);
        // Location is switched through the GPS provider only.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The share actions wrap a send intent in a chooser. This checks the wrapper and returns the
     * inner intent's text so callers can look for the link.
     */
    private static String sharedText(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void eachChoiceOfTheHomeLeadsWhereItSays() {
        ready(true, true, true);
        // The way in: the file-transfer entry of the media app's main screen.
        Jobs.emptyService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Jobs.networkUp();
        // rightlayout is read statically from MainActivity after setup has filled it.
        MainActivity.rightlayout.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Shareit_Main_activity.class.getName(), open.getComponent().getClassName());
        // The home is built from the very intent the main screen started, so any extras it carried
        // reach it.
        Shareit_Main_activity home = Robolectric.buildActivity(Shareit_Main_activity.class, open).setup().get();
        idle();

        home.inviteLayout.performClick();
        // Each click queues one started activity, and getNextStartedActivity takes them in order,
        // so each assertion must directly follow its own click.
        assertTrue(sharedText(shadowOf(home).getNextStartedActivity()).contains(LINK));
        home.rateLayout.performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(LINK, rate.getDataString());

        NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction fires the drawer's item handler as a selection would, without
        // opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.share, 0);
        assertTrue(sharedText(shadowOf(home).getNextStartedActivity()).contains(LINK));
        drawer.getMenu().performIdentifierAction(R.id.rate, 0);
        assertEquals(LINK, shadowOf(home).getNextStartedActivity().getDataString());
        drawer.getMenu().performIdentifierAction(R.id.help, 0);
        // The help dialog is shown through the looper, so the looper is idled before the latest
        // dialog is read.
        idle();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.invitelayout).performClick();
        assertTrue(sharedText(shadowOf(home).getNextStartedActivity()).contains(LINK));
        help.findViewById(R.id.ok).performClick();
        assertFalse(help.isShowing());

        home.receiveButton.performClick();
        assertEquals(SenderActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.historyLayout.performClick();
        assertEquals(SendAnywhere_History_activity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Send is checked last because it finishes the home, which the final assertion confirms;
        // receive and history leave the home running.
        home.sendButton.performClick();
        assertEquals(All_Tab_Acivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void withAGateClosedEachChoiceAsksPermissionActivityForItsFlow() {
        // Wi-Fi off alone is enough to close the gate; the extra names the flow to continue.
        ready(true, false, true);
        Shareit_Main_activity home = Robolectric.buildActivity(Shareit_Main_activity.class).setup().get();
        idle();
        // extras[i] pairs with buttons[i]; each started intent carries its extra with the same
        // string as key and value.
        String[] extras = {"qrsend", "Qreceive", "history"};
        android.view.View[] buttons = {home.sendButton, home.receiveButton, home.historyLayout};
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Permission_activity.class.getName(), intent.getComponent().getClassName());
            assertEquals(extras[i], intent.getStringExtra(extras[i]));
        }
        // Routing to Permission_activity finishes nothing, unlike a direct send.
        assertFalse(home.isFinishing());
    }
}
