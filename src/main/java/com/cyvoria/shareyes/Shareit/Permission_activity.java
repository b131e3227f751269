/*
 * Shows a checklist screen for storage and camera permissions, GPS, Wi‑Fi and the Wi‑Fi hotspot,
 * lets the user fix each item, and moves on from the Next button only when the checks for the
 * current mode pass. onCreate picks a mode from which string extras the launching intent carries,
 * paints every row's icons from the live system state, and wires one click listener per row. Those
 * listeners call isApOn, checkGpsSettings and hotspot. The permission dialog reports back through
 * onRequestPermissionsResult and the GPS resolution dialog through onActivityResult, and each
 * repaints its own row. The static activity and progressDialog fields let other code reach the
 * latest instance and its hotspot dialog, and googleApiClient must be connecting before
 * checkGpsSettings uses it.
 */
package com.cyvoria.shareyes.Shareit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;
import com.cyvoria.shareyes.extra.utils.NavigatorUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * A single screen whose fields are public so the static helpers below, and code outside the class,
 * can reach the views and system managers of one instance.
 */
public class Permission_activity extends AppCompatActivity {


    /**
     * Not assigned anywhere in this class, so unless other code sets it, requestPermissions
     * receives Java's default of 0 as its request code.
     */
    public int permissionRequestCode;

    /**
     * Set in onCreate to the most recently created instance and never cleared here, so it keeps
     * pointing at that instance after it finishes.
     */
    public static Permission_activity activity;
    /**
     * Each row pairs a state icon (the …Mode view, which is also the click target) with a picture
     * (the …Img view); the right drawable marks a row as done and enable_allow marks it as still
     * pending.
     */
    public ImageView storageMode,locationMode,wifiMode,nextButton,storageImg,locationImg,wifiImg,wifiOffMode,wifiOffImg,hotspotMode,hotspotImg,hotspotOffMode,hotspotOffImg;


    /**
     * Read once in onCreate; it chooses between the dark and light layouts, so both layouts must
     * define every view id looked up below.
     */
    public boolean darkMode;
    /**
     * Only whether each extra is null matters. Next checks them in this order: qrReceive, history,
     * turnOnHotspot, scanQr, and falls back to the default path when all are null.
     */
    public String history,qrReceive,turnOnHotspot,scanQr;

    /**
     * Set in onCreate and read again by Next to test whether the GPS provider is enabled.
     */
    public LocationManager locationManager;
    /**
     * Reassigned by several listeners as well as onCreate; every assignment fetches the same
     * system service from the application context.
     */
    public WifiManager wifiManager;
    public RelativeLayout hotspotLayout,wifiLayout,wifiOffLayout,hotspotOffLayout;

    /**
     * Static, so the dialog outlives the instance that made it; hotspot() dismisses any dialog
     * still showing before it stores a new one here.
     */
    public static ProgressDialog progressDialog;

    /**
     * Built and told to connect in onCreate. Connecting is asynchronous, so the client may not be
     * connected yet when checkGpsSettings first runs.
     */
    public GoogleApiClient googleApiClient;
    /**
     * Written by checkGpsSettings and its settings callback; nothing in this class reads it.
     */
    public Location lastLocation;
    public static final int REQUEST_CHECK_SETTINGS_GPS = 0x1;

    /**
     * Static bridge that returns the request code of a given instance.
     */
    public static int getPermissionRequestCode(Permission_activity permission_activity) {
        return permission_activity.permissionRequestCode;
    }

    /**
     * Static bridge to the private checkGpsSettings, so code holding an instance, for example
     * through the static activity field, can start the GPS settings check.
     */
    public static void requestGpsSettings(Permission_activity permission_activity) {
        permission_activity.checkGpsSettings();
    }

    /**
     * Static bridge to the private hotspot(), which shows the hotspot dialog on the given
     * instance.
     */
    public static void showHotspot(Permission_activity permission_activity) {
        permission_activity.hotspot();
    }

    /**
     * Builds a client with only the LocationServices API added; it is returned unconnected, so the
     * caller must call connect().
     */
    private GoogleApiClient getAPIClientInstance() {
        return new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
    }

    /**
     * Runs in a fixed order: choose the theme and layout, look up views, read the mode extras,
     * start the location client, paint each row from current permissions, GPS, Wi‑Fi and hotspot
     * state, then attach the listeners that let the user change them.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity=this;
        // The stored preference picks the dark or light layout before any view is looked up.
        darkMode= PreferencesHelpers.isDarkMode(this);
        if (darkMode){
            setContentView(R.layout.darkmode_activity_permission_activity);
            // getColor(int) exists only from API 23, which is why this runs behind the M check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setSystemUiVisibility replaces the flags rather than adding to them, so the
                // final call in this block leaves only SYSTEM_UI_FLAG_VISIBLE in effect while the
                // status bar keeps the darkmode colour.
                this.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                this.getWindow().setStatusBarColor(getColor(R.color.darkmode));
                this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }


        }
        else
        {
            setContentView(R.layout.activity_permission_activity);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The light status bar flag draws dark status icons so they stay visible on the
                // white bar set next.
                this.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                this.getWindow().setStatusBarColor(Color.WHITE);
            }
        }

        // These lookups must come after setContentView; until then findViewById has no layout to
        // search and returns null.
        storageMode=findViewById(R.id.storagemode);
        locationMode=findViewById(R.id.locationmode);
        wifiMode=findViewById(R.id.wifimode);
        nextButton=findViewById(R.id.next);
        storageImg=findViewById(R.id.storageimg);
        locationImg=findViewById(R.id.locationimg);
        wifiImg=findViewById(R.id.wifiimg);
        wifiOffMode=findViewById(R.id.wifioffmode);
        wifiLayout=findViewById(R.id.wifilayout);
        hotspotLayout=findViewById(R.id.hotspotlayout);
        wifiOffLayout=findViewById(R.id.wifiofflayout);
        wifiOffImg=findViewById(R.id.wifioffimg);
        hotspotMode=findViewById(R.id.hotspodemode);
        hotspotImg=findViewById(R.id.hotspotimg);
        hotspotOffMode=findViewById(R.id.hotspotoffmode);
        hotspotOffImg=findViewById(R.id.hotspotoffimg);
        hotspotOffLayout=findViewById(R.id.hostpotofflayout);

        // Extras are read as strings only to test for presence; their contents are never used.
        history=getIntent().getStringExtra("history");
        qrReceive=getIntent().getStringExtra("Qreceive");
        turnOnHotspot=getIntent().getStringExtra("turnonhotspot");
        scanQr=getIntent().getStringExtra("scanqr");
        googleApiClient = getAPIClientInstance();
        if(googleApiClient!=null)
        {
            // connect() returns at once and the connection completes later; the settings check in
            // checkGpsSettings waits for it by itself.
            googleApiClient.connect();
        }

        // QR scanning mode needs Wi‑Fi on, so the Wi‑Fi row is made visible.
        if (scanQr!=null)
        {
            wifiLayout.setVisibility(View.VISIBLE);
        }

        // Hotspot sending mode needs Wi‑Fi off and the hotspot on. It hides the Wi‑Fi row, shows
        // the Wi‑Fi‑off and hotspot rows, and keeps the file list the caller passed.
        if (turnOnHotspot!=null)
        {
            // The extra is stored in ReceiverActivity's static field as a raw ArrayList; if the
            // intent lacks filesToBeSent, the size() call in the log line below throws a
            // NullPointerException.
            ReceiverActivity.filesToBeSent = (ArrayList) getIntent().getSerializableExtra("filesToBeSent");
            Log.d("file122", "onCreate: "+ReceiverActivity.filesToBeSent.size());
            wifiLayout.setVisibility(View.GONE);
            wifiOffLayout.setVisibility(View.VISIBLE);
            hotspotLayout.setVisibility(View.VISIBLE);
            wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // The test is inverted because Wi‑Fi being off is the desired state here: off shows
            // the row as done, on shows it as pending.
            if (!wifiManager.isWifiEnabled()){
                wifiOffMode.setImageResource(R.drawable.right);
                wifiOffImg.setImageResource(R.drawable.wifioffgreen);
            }else {
                wifiOffMode.setImageResource(R.drawable.enable_allow);
                wifiOffImg.setImageResource(R.drawable.wifioffblack);
            }

            // Hotspot off leaves the hotspot row pending; hotspot already on marks it done.
            if (!isApOn(Permission_activity.this)){
                hotspotImg=findViewById(R.id.hotspotimg);

                hotspotMode.setImageResource(R.drawable.enable_allow);
                hotspotImg.setImageResource(R.drawable.hotspotonblack);
            }
            else {
                hotspotMode.setImageResource(R.drawable.right);
                hotspotImg.setImageResource(R.drawable.hotspotongreen);
            }

        }



        // All five checked permissions must be granted for the storage row to count as done; it is
        // then disabled so it cannot request them again.
        if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
            storageMode.setEnabled(false);
            storageImg.setImageResource(R.drawable.storagegreeen);
            storageMode.setImageResource(R.drawable.right);
        }else {
            storageImg.setImageResource(R.drawable.storage);


        }
        // Only the GPS provider is consulted, so having just network location enabled still leaves
        // the location row pending.
        locationManager=(LocationManager)getSystemService(LOCATION_SERVICE);

            if(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                locationMode.setEnabled(false);
                    locationMode.setImageResource(R.drawable.right);
                    locationImg.setImageResource(R.drawable.location);
                    Log.d("notenable11111", "onCreate: notenable");

            }
            else {
                locationImg.setImageResource(R.drawable.locationblacking);

            }

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // Wi‑Fi already on marks the row done and disables it. Otherwise the row stays clickable
        // with the black icon.
        if (wifiManager.isWifiEnabled()){

            wifiMode.setEnabled(false);
            wifiMode.setImageResource(R.drawable.right);
            wifiImg.setImageResource(R.drawable.wifi);
        }
        else {
            wifiImg.setImageResource(R.drawable.wifiblack);
        }

        // The hotspot‑off row appears in every mode, but only when the hotspot is already active,
        // so the user is prompted to turn it off.
        if (isApOn(Permission_activity.this)) {
            hotspotOffLayout.setVisibility(View.VISIBLE);
            hotspotOffMode.setImageResource(R.drawable.enable_allow);
            hotspotOffImg.setImageResource(R.drawable.hotspot);
        }
        else
        {
            hotspotOffLayout.setVisibility(View.GONE);
        }

        // Opens the system tether settings through an explicit component; a settings app without
        // that class makes startActivity throw ActivityNotFoundException. The icons flip to done
        // as soon as the screen launches, not when the hotspot actually goes off.
        hotspotOffMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_MAIN,
                        null);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                final ComponentName cn = new ComponentName(
                        "com.android.settings",
                        "com.android.settings.TetherSettings");
                intent.setComponent(cn);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                hotspotOffMode.setImageResource(R.drawable.right);
                hotspotOffImg.setImageResource(R.drawable.hotspotgrnimg);
            }
        });



        storageMode.setOnClickListener(new View.OnClickListener() {

            // Positions 0 to 2 are write storage, read storage and camera, exactly the three
            // results the result handler inspects; the later entries do not change the storage
            // row's icon.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onClick(View view) {

                // The order of this array matters to onRequestPermissionsResult, which reads
                // results by position. The request code is permissionRequestCode, and the result
                // handler does not look at requestCode.
                ActivityCompat.requestPermissions(Permission_activity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.CAMERA,Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE}, permissionRequestCode);
            }
        });

        // Tapping the location row runs the same settings check the static bridge exposes. It does
        // nothing until a location permission has been granted through the storage row.
        locationMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkGpsSettings();
            }
        });

        // Checks are made in priority order: airplane mode blocks the action, an active hotspot
        // shows the hotspot dialog, Android 10 and later open the system panel, and older versions
        // switch Wi‑Fi on directly.
        wifiMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

             Boolean airplaneMode=isAirplaneModeActive(Permission_activity.this);
             Boolean hotSpot=isApOn(Permission_activity.this);

               // With airplane mode on, only a centred toast appears, and no row changes state.
               if (airplaneMode){
                    Log.d("mode1111", "onCreate: mode");
                    Toast toast = Toast.makeText(Permission_activity.this, "Please Disable Aeroplane Mode", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                else if (hotSpot){
                    hotspotOffImg.setImageResource(R.drawable.hotspot);
                    hotspotOffMode.setImageResource(R.drawable.enable_allow);
                    hotspot();
                }

                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        // From Android 10, apps cannot switch Wi‑Fi themselves, so the
                        // connectivity panel opens instead. Request code 0 is not handled in
                        // onActivityResult, and the icons turn to done even if the user closes the
                        // panel, so Next re-checks the real state.
                        Intent panelIntent = new Intent(android.provider.Settings.Panel.ACTION_INTERNET_CONNECTIVITY);
                        startActivityForResult(panelIntent, 0);
                        wifiMode.setImageResource(R.drawable.right);
                        wifiImg.setImageResource(R.drawable.wifi);

                } else {
                    // Before Android 10, setWifiEnabled switches Wi‑Fi directly; the icons are
                    // marked done without waiting for the radio to come up.
                    WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    wifiManager.setWifiEnabled(true);
                    wifiMode.setImageResource(R.drawable.right);
                    wifiImg.setImageResource(R.drawable.wifi);
                }
            }
        });

        // This row aims for Wi‑Fi off, which hotspot sending needs.
        wifiOffMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("wificlk", "onClick: clcikwif");
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()){
                    // On Android 10 and later the panel leaves the icons unchanged here; they are
                    // repainted only when Next runs the hotspot path or the row is tapped again
                    // after Wi‑Fi is off.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                        Intent panelIntent = new Intent(android.provider.Settings.Panel.ACTION_INTERNET_CONNECTIVITY);

                        startActivityForResult(panelIntent, 0);

                    } else {
                        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                        wifiManager.setWifiEnabled(false);
                        wifiOffMode.setImageResource(R.drawable.right);
                        wifiOffImg.setImageResource(R.drawable.wifioffgreen);
                    }

                }
                else {
                    // Wi‑Fi is already off, so the row is simply marked done.
                    wifiOffMode.setImageResource(R.drawable.right);
                    wifiOffImg.setImageResource(R.drawable.wifioffgreen);
                }
            }
        });

        // Priority order: Wi‑Fi on blocks the hotspot and shows a toast, a hotspot already on
        // marks the row done, and otherwise the system tether settings open.
        hotspotMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean hotspotOn=isApOn(Permission_activity.this);
                wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()){
                    Toast.makeText(Permission_activity.this,"Please Disable WLAN",Toast.LENGTH_SHORT).show();
                }
                else if (hotspotOn){
                    hotspotMode.setImageResource(R.drawable.right);
                    hotspotImg.setImageResource(R.drawable.hotspotongreen);
                    // This branch is reached only with Wi‑Fi already off, so the Wi‑Fi‑off row is
                    // marked done together with the hotspot row.
                    wifiOffMode.setImageResource(R.drawable.right);
                    wifiOffImg.setImageResource(R.drawable.wifioffgreen);
                    return;
                }
                else {
                    Intent intent = new Intent(Intent.ACTION_MAIN,
                            null);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    final ComponentName cn = new ComponentName(
                            "com.android.settings",
                            "com.android.settings.TetherSettings");
                    intent.setComponent(cn);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // As with the hotspot‑off row, the icons change to done when the settings
                    // screen launches, whatever the user then does there.
                    startActivity(intent);
                    hotspotMode.setImageResource(R.drawable.right);
                    hotspotImg.setImageResource(R.drawable.hotspotongreen);
                }

            }
        });



        // Dispatches on the first non-null mode extra. Each mode checks its own conditions against
        // live state rather than the icons, because several listeners mark rows done before the
        // system state actually changes.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("click1122", "onClick: clickme");
                if(qrReceive!=null)
                {
                    // The QR receive path needs the five permissions, GPS on and Wi‑Fi on before
                    // NavigatorUtils takes over; this activity is not finished here.
                    if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)&& wifiManager.isWifiEnabled()){
                        NavigatorUtils.redirectToSenderScreen(Permission_activity.this);
                        return;
                    }
                    else {

                        // On failure, each row whose real state is not satisfied is repainted as
                        // pending, so the user can see which items still need action.
                        if (!wifiManager.isWifiEnabled()){
                            wifiImg.setImageResource(R.drawable.wifiblack);
                            wifiMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)){
                            locationImg.setImageResource(R.drawable.locationblacking);
                            locationMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                            storageImg.setImageResource(R.drawable.storage);
                            storageMode.setImageResource(R.drawable.enable_allow);
                        }

                        // The toast appears whenever any check fails, even if only GPS or Wi‑Fi is
                        // the problem.
                        Toast.makeText(Permission_activity.this,"Please give all permission",Toast.LENGTH_SHORT).show();
                    }

                }

                else if (history!=null) {
                    // The history path has the same requirements as QR receive and opens the
                    // history screen, leaving this screen on the back stack.
                    if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)&& wifiManager.isWifiEnabled()){
                        Intent intent=new Intent(Permission_activity.this, SendAnywhere_History_activity.class);
                        startActivity(intent);

                    }
                    else {
                        if (!wifiManager.isWifiEnabled()){
                            wifiImg.setImageResource(R.drawable.wifiblack);
                            wifiMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)){
                            locationImg.setImageResource(R.drawable.locationblacking);
                            locationMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                            storageImg.setImageResource(R.drawable.storage);
                            storageMode.setImageResource(R.drawable.enable_allow);
                        }

                        Toast.makeText(Permission_activity.this,"Please give all permission",Toast.LENGTH_SHORT).show();
                    }

                }

                else if (turnOnHotspot!=null)
                {
                    // The hotspot path inverts the Wi‑Fi requirement: the five permissions and GPS
                    // must be in place, Wi‑Fi must be off and the hotspot on.
                    boolean hotspotOn=isApOn(Permission_activity.this);
                    if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)&& !wifiManager.isWifiEnabled()&& hotspotOn){
                        // This passes the set held statically by Shareit_Main_activity, not the
                        // list stored into ReceiverActivity in onCreate, and then finishes so Back
                        // does not return to this checklist.
                        Intent intent=new Intent(Permission_activity.this, Sendanywhere_QrSend_activity.class);
                        intent.putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet);

                        startActivity(intent);
                        finish();
                        return;
                    }
                    else {
                        // The hotspot and Wi‑Fi‑off rows are repainted from live state so the user
                        // sees what is still blocking the send.
                        if (!hotspotOn){
                            hotspotMode.setImageResource(R.drawable.enable_allow);
                            hotspotImg.setImageResource(R.drawable.hotspot);
                        }

                        if (wifiManager.isWifiEnabled()){
                            wifiOffImg.setImageResource(R.drawable.wifiblack);
                            wifiOffMode.setImageResource(R.drawable.enable_allow);
                        }

                        if (ActivityCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                            storageImg.setImageResource(R.drawable.storage);
                            storageMode.setImageResource(R.drawable.enable_allow);
                        }

                        Toast.makeText(Permission_activity.this,"Please give all permission",Toast.LENGTH_SHORT).show();
                    }

                }

                else if (scanQr!=null)
                {
                    // QR scan mode checks only Wi‑Fi; permissions and GPS are not required for
                    // this path.
                    if (wifiManager.isWifiEnabled()) {
                        Intent intent=new Intent(Permission_activity.this,SendAnywhere_QRreceive_activity.class);
                        startActivity(intent);

                    }

                   else if (!wifiManager.isWifiEnabled()){
                        wifiMode.setImageResource(R.drawable.enable_allow);
                        wifiImg.setImageResource(R.drawable.wifiblack);
                    }


                }



                else {
                    // The default path has the same requirements as QR receive and opens the tab
                    // screen, keeping this activity underneath.
                    if (ActivityCompat.checkSelfPermission(Permission_activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED&& locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)&& wifiManager.isWifiEnabled()){
                        Intent intent=new Intent(Permission_activity.this,All_Tab_Acivity.class);
                        startActivity(intent);


                    }

                    else {

                        if (!wifiManager.isWifiEnabled()){
                            wifiImg.setImageResource(R.drawable.wifiblack);
                            wifiMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (!locationManager.isProviderEnabled(locationManager.GPS_PROVIDER)){
                            locationImg.setImageResource(R.drawable.locationblacking);
                            locationMode.setImageResource(R.drawable.enable_allow);
                        }
                        if (ActivityCompat.checkSelfPermission(Permission_activity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED&& ActivityCompat.checkSelfPermission(Permission_activity.this,android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(Permission_activity.this,
                                android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                            storageImg.setImageResource(R.drawable.storage);
                            storageMode.setImageResource(R.drawable.enable_allow);
                        }

                        Toast.makeText(Permission_activity.this,"Please give all permission",Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }

    /**
     * Thin wrapper that gives the same answer as isAirplaneModeOn.
     */
    public static boolean isAirplaneModeActive(Context context) {
        return isAirplaneModeOn(context);
    }

    /**
     * The setting is read through Settings.System using the Global key name. A missing value
     * defaults to 0, meaning off, and any non-zero value counts as on; for example, 1 returns
     * true.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Only the first three results decide the storage row, matching the first three entries of the
     * request array. Fewer than three results, such as the empty array returned when a request is
     * interrupted, counts as denied and re-enables the row.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length >= 3 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED){
            Log.d("apply444444", "onRequestPermissionsResult: apply111111");
            storageMode.setImageResource(R.drawable.right);
            storageMode.setEnabled(false);
            storageImg.setImageResource(R.drawable.storagegreeen);
        }else {
            storageMode.setEnabled(true);
            storageImg.setImageResource(R.drawable.storage);
        }
    }

    /**
     * Calls the hidden isWifiApEnabled method through reflection. Any Throwable, whether the
     * method is missing, access is refused or the service is null, makes the answer false, so
     * callers cannot tell "off" apart from "unknown".
     */
    public static boolean isApOn(Context context) {
        WifiManager wifimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            Method method = wifimanager.getClass().getDeclaredMethod("isWifiApEnabled");
            method.setAccessible(true);
            return (Boolean) method.invoke(wifimanager);
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Gives other classes the current hotspot dialog, which may be null or already dismissed.
     */
    public static ProgressDialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * Replaces any dialog still showing with a full-screen, transparent dialog that uses the
     * hotspot_dialoge layout. The back key and outside taps cannot close it; only the ok view
     * dismisses it.
     */
    private void hotspot() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // setContentView is called after show so the custom layout replaces the content
            // ProgressDialog installs while it is created. Before show, that content would
            // overwrite the custom layout.
            progressDialog =  ProgressDialog.show(this, "", "", true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.hotspot_dialoge);
            progressDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);
            // If the layout has no ok view, okBtn is null and setOnClickListener throws; the catch
            // below only prints that error, leaving a dialog that cannot be cancelled.
            ImageView okBtn = progressDialog.findViewById(R.id.ok);
            ImageView hotspoton=progressDialog.findViewById(R.id.hostpotoff);
            isApOn(Permission_activity.this);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progressDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless fine or coarse location is granted. Otherwise it asks Play services
     * whether device settings meet a high-accuracy request and lets the callback either read the
     * last location or show the system enable-location dialog.
     */
    private void checkGpsSettings() {
        if (ContextCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Reading the last location needs a connected client; the settings check below
            // waits for the connection by itself and reads it on SUCCESS.
            if (googleApiClient.isConnected()) {
                lastLocation = LocationServices.FusedLocationApi
                        .getLastLocation(googleApiClient);
            }

            // The 3000 ms intervals and high accuracy only describe what the settings check must
            // satisfy; no location updates are requested with this object.
            LocationRequest locationRequest = new LocationRequest();
            locationRequest.setInterval(3000);
            locationRequest.setFastestInterval(3000);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            // setAlwaysShow asks Play services to show the resolution dialog without offering a
            // "never" choice.
            builder.setAlwaysShow(true);


            // The check runs asynchronously, and the callback below delivers the result on the
            // main thread.
            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        // On SUCCESS the permission is checked again before the location is read,
                        // because the callback runs later and the permission can change in
                        // between.
                        case LocationSettingsStatusCodes.SUCCESS:
                            if (ContextCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(Permission_activity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            lastLocation = LocationServices.FusedLocationApi
                                    .getLastLocation(getGoogleApiClient(Permission_activity.this));
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // REQUEST_CHECK_SETTINGS_GPS is the code onActivityResult switches on.
                                // Changing one side means changing the other, or the location row
                                // will never update after the dialog.
                                status.startResolutionForResult(Permission_activity.this, REQUEST_CHECK_SETTINGS_GPS);
                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                        // When settings cannot be changed from a dialog, nothing is done, and the
                        // location row keeps its current icons.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            break;
                    }

                }
            });
        }
    }

    /**
     * Static accessor used by the settings callback to reach the client of a given instance.
     */
    public static GoogleApiClient getGoogleApiClient(Permission_activity activity) {
        return activity.googleApiClient;
    }

    /**
     * Handles only the GPS resolution dialog's code. Other request codes, such as the 0 used for
     * the Wi‑Fi panel, fall through without any action.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)  {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            case REQUEST_CHECK_SETTINGS_GPS:
                switch (resultCode) {
                    case RESULT_OK:

                        // GPS has just been enabled, so the check runs again to take its SUCCESS
                        // branch and read the last location, and the row is marked done.
                        checkGpsSettings();
                        locationMode.setImageResource(R.drawable.right);
                        locationImg.setImageResource(R.drawable.location);
                        Log.d("ggg", "onActivityResult: enable");

                        break;
                    case RESULT_CANCELED:

                        // A declined dialog returns the location row to pending so the user can
                        // tap it again.
                        locationMode.setImageResource(R.drawable.enable_allow);
                        locationImg.setImageResource(R.drawable.locationblacking);
                        Log.d("canleeee", "onActivityResult: disablee");
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Back closes this checklist without opening any of the next screens.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }
}
