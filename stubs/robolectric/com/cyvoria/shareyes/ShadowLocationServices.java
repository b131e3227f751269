package com.cyvoria.shareyes;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsApi;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

/**
 * STAND-IN for the Google Play services app's location service under Robolectric (registered in
 * robolectric.properties, whose instrumentedPackages let it apply to the library's class). The
 * library's own LocationServices is kept; its SettingsApi and FusedLocationApi answer from this
 * device's state instead of from the Play services app, which is not on this machine:
 * checkLocationSettings is SUCCESS while the GPS provider is on and RESOLUTION_REQUIRED otherwise,
 * with a resolution that opens the system's location settings; getLastLocation is the newest last
 * known location of the enabled providers, or null, and throws IllegalStateException while the
 * client is not connected, as the library does.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static void __staticInitializer__() {
        Shadow.directInitialize(LocationServices.class);
        SettingsApi settings = (client, request) -> PendingResults.immediatePendingResult(
                new LocationSettingsResult(locationSettingsStatus(), null));
        ReflectionHelpers.setStaticField(LocationServices.class, "SettingsApi", settings);
        Object fused = Proxy.newProxyInstance(FusedLocationProviderApi.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderApi.class}, (proxy, method, args) -> {
                    if (!method.getName().equals("getLastLocation")) {
                        throw new UnsupportedOperationException(method.getName());
                    }
                    if (!((GoogleApiClient) args[0]).isConnected()) {
                        throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
                    }
                    return lastLocation();
                });
        ReflectionHelpers.setStaticField(LocationServices.class, "FusedLocationApi", fused);
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Status locationSettingsStatus() {
        if (locationManager().isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return new Status(LocationSettingsStatusCodes.SUCCESS);
        }
        Context app = RuntimeEnvironment.getApplication();
        PendingIntent dialog = PendingIntent.getActivity(app, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", dialog);
    }

    private static Location lastLocation() {
        LocationManager locationManager = locationManager();
        Location newest = null;
        for (String provider : locationManager.getProviders(true)) {
            Location fix = locationManager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        return newest;
    }
}
