package com.cyvoria.wifiscanner;

import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * STAND-IN for the hotspot under Robolectric, for the tests that name it in @Config: the
 * framework's hidden isWifiApEnabled (which Permission_activity.isApOn calls by reflection) answers
 * the state a test sets in {@link #on}; Robolectric's ShadowWifiManager does the rest.
 */
@Implements(WifiManager.class)
public class ShadowHotspot extends ShadowWifiManager {

    public static boolean on;

    @Implementation
    protected boolean isWifiApEnabled() {
        return on;
    }

    @Resetter
    public static void resetHotspot() {
        on = false;
    }
}
