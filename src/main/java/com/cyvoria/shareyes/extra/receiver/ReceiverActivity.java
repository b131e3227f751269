/*
 * Screen that sends a list of files to a nearby device over Wi-Fi Direct, with a button that
 * switches to a QR and hotspot send screen instead. onCreate reads the files from the launching
 * intent, builds a WifiP2PServiceImpl that reports back to this activity, and later lifecycle
 * steps are forwarded to that service. While it waits, a ripple animation runs, and after three
 * seconds a prompt and the QR button appear. A peer connection starts the transfer and swaps the
 * ripple for a progress area; a finished transfer shows the file list. Static fields expose the
 * ripple view, the file list and the latest instance to other classes.
 */
package com.cyvoria.shareyes.extra.receiver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.Shareit.Permission_activity;
import com.cyvoria.shareyes.Shareit.Sendanywhere_QrSend_activity;
import com.cyvoria.shareyes.Shareit.Shareit_Main_activity;
import com.cyvoria.shareyes.extra.Sendingprogress_Adapter;
import com.cyvoria.shareyes.extra.base.BaseActivity;
import com.cyvoria.shareyes.extra.dialogs.DialogEventListener;
import com.cyvoria.wifiscanner.listener.WifiP2PConnectionCallback;
import com.cyvoria.wifiscanner.service.WifiP2PService;
import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;
import com.skyfishjy.library.RippleBackground;

import java.io.File;
import java.util.ArrayList;

public class ReceiverActivity extends BaseActivity implements WifiP2PConnectionCallback, DialogEventListener {
    /**
     * Set true by the first successful transfer and never reset, so it records that at least one
     * transfer finished on this instance.
     */
    public boolean isSuccess = false;
    public static RippleBackground rippleBackground;
    public ImageView centerImage, createQrButton, backButton, pcImage;
    public ProgressBar progressBar;
    public RelativeLayout progressLayout;
    public RecyclerView sendingList;
    public TextView connectionText, emptyView;
    /**
     * Static, so each onCreate replaces it and every instance shares the list last passed in.
     */
    public static ArrayList<File> filesToBeSent;
    public boolean isRippling = false;
    public WifiP2PService wifiP2PService;
    public Handler handler = new Handler();
    public String viewBack;
    public boolean darkMode;
    /**
     * Set in onCreate, so it points at the most recently created instance, even after that screen
     * is finished.
     */
    public static ReceiverActivity instance;

    /**
     * Returns the fragment in R.id.fragment_container, or null when none is attached; the callers
     * in this class ignore the result.
     */
    private Fragment getCurrentFragment() {
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Log.d("aayay123", "getCurrentFragment: aaya");
        return currentFragment;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Log.d("shgshghsd", "onBackPressed: clcickk");
    }


    @SuppressLint("NewApi")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses both the layout and the status-bar styling below, so both layouts must contain
        // the same view ids.
        darkMode = PreferencesHelpers.isDarkMode(ReceiverActivity.this);

        if (darkMode) {
            setContentView(R.layout.darkmode_activity_container);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            //darkmode
        } else {
            setContentView(R.layout.activity_container);
            // The light status-bar icon flag exists only from API 23, so on older devices the bar
            // keeps its default look.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }

        // Callers must put an ArrayList of File under "filesToBeSent"; if it is missing, the size
        // call below fails on null.
        filesToBeSent = (ArrayList<File>) getIntent().getSerializableExtra("filesToBeSent");

        Log.d("filesenr", "onCreate: " + filesToBeSent.size());

        sendingList = findViewById(R.id.sendinglist);
        rippleBackground = findViewById(R.id.content1);
        centerImage = findViewById(R.id.centerImage1);
        progressBar = findViewById(R.id.prog1);
        rippleBackground.setVisibility(View.VISIBLE);
        pcImage = findViewById(R.id.pc1);
        pcImage.setVisibility(View.VISIBLE);
        progressBar = findViewById(R.id.prog1);
        progressLayout = findViewById(R.id.proglayout);
        connectionText = findViewById(R.id.connection);
        createQrButton = findViewById(R.id.createqr);
        backButton = findViewById(R.id.back);
        viewBack = getIntent().getStringExtra("viewback");
        instance = this;
        emptyView=findViewById(R.id.empty);
        connectionText.setVisibility(View.GONE);

        // Any "viewback" extra skips the waiting look and shows the file list at once, matching
        // the state that onDataTransferredSuccess builds after a transfer.
        if (viewBack != null) {

            progressLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            createQrButton.setVisibility(View.GONE);
            sendingList.setLayoutManager(new LinearLayoutManager(ReceiverActivity.this));
            Sendingprogress_Adapter adapter = new Sendingprogress_Adapter(filesToBeSent, ReceiverActivity.this);
            sendingList.setAdapter(adapter);
        }
        initToolBar();
        updateTitle(getString(R.string.Sending));

        // This activity is both receiver and connection callback, so every Wi-Fi P2P event from
        // the service arrives in the overrides below.
        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();

        if (!isRippling) {
            rippleBackground.startRippleAnimation();
            isRippling = true;

            // After 3000 ms, the prompt text slides in from the right and the QR button appears,
            // giving the peer search some time before the other option is offered.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Animation animation;
                    animation = AnimationUtils.loadAnimation(ReceiverActivity.this,R.anim.slide_in_right);
                    animation.reset();
                    connectionText.startAnimation(animation);


                    createQrButton.setVisibility(View.VISIBLE);
                    connectionText.setText(getResources().getString((R.string.ask)));

                    connectionText.setVisibility(View.VISIBLE);
                }
            }, 3000);
        } else {
            rippleBackground.stopRippleAnimation();
            isRippling = false;
        }
        // Called only after the builder has run, so the service already has its receiver and
        // callback when it starts.
        wifiP2PService.onCreate();

        createQrButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {
                boolean isApOn = Permission_activity.isApOn(ReceiverActivity.this);
                WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean gpsEnabled;
                gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                // The QR path needs all five permissions granted, GPS on, Wi-Fi switched off and
                // isApOn true; if any one of these fails, the permission screen opens instead.
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        gpsEnabled && !wifi.isWifiEnabled() && isApOn) {
                    Intent intent = new Intent(ReceiverActivity.this, Sendanywhere_QrSend_activity.class);
                    // This passes Shareit_Main_activity.filesToBeSentSet rather than this
                    // activity's filesToBeSent, so the QR screen sends whatever that static field
                    // holds.
                    intent.putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet);
                    startActivity(intent);
                    finish();
                } else {
                    // Unlike the branch above, this does not finish the activity, so the user
                    // comes back to this screen after the permission screen.
                    Intent intent = new Intent(ReceiverActivity.this, Permission_activity.class);
                    intent.putExtra("turnonhotspot", "turnonhotspot");
                    intent.putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet);
                    startActivity(intent);
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls BaseActivity's back handling directly, bypassing this class's
                // onBackPressed override, and then finishes the screen.
                ReceiverActivity.super.onBackPressed();
                finish();
            }
        });

    }


    @Override
    public void onDataReceiving() {

    }

    @Override
    public void onDataReceivedSuccess(ArrayList<String> filePaths) {
        Log.d("huhhuhu", "onDataReceivedSuccess: received");
    }

    @Override
    public void onDataReceivedFailure() {

    }

    /**
     * Once a peer connects, filesToBeSent is handed to the service to start sending, and the
     * ripple and PC image are replaced by the progress area and the list.
     */
    @Override
    public void onPeerConnectionSuccess() {

        Log.d("fffpeerconnection", "onPeerConnectionSuccess: pee");

        getCurrentFragment();
        // Sends the static list, so a later ReceiverActivity that replaced it changes what this
        // instance sends.
        wifiP2PService.startDataTransfer(filesToBeSent);
        onServerConnectSuccess();
        progressBar.setVisibility(View.VISIBLE);
        pcImage.setVisibility(View.GONE);
        sendingList.setVisibility(View.VISIBLE);
        rippleBackground.setVisibility(View.GONE);
        updateTitle(getString(R.string.Sending));
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        connectionText.setVisibility(View.GONE);

    }

    @Override
    public void onPeerConnectionFailure() {
        getCurrentFragment();
        onServerConnectFailed();
    }

    @Override
    public void onPeerDisconnectionSuccess() {

    }

    @Override
    public void onPeerDisconnectionFailure() {

    }

    @Override
    public void onPeerStatusChanged(WifiP2pDevice device) {

    }

    @Override
    public void onInitiateDiscovery() {

    }

    @Override
    public void onPeerAvailable(WifiP2pDeviceList peerList) {

    }

    @Override
    public void onDiscoverySuccess() {

    }

    @Override
    public void onDiscoveryFailure() {

    }

    /**
     * Wraps its work in runOnUiThread, so callers may be on any thread.
     */
    public void onDataTransferStarted() {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

            }
        });

    }

    @Override
    public void onDataTransferring() {

        getCurrentFragment();
        onDataTransferStarted();
    }

    @Override
    public void onDataTransferredSuccess() {

        // Views are changed only inside runOnUiThread, so the service may report success from a
        // worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                createQrButton.setVisibility(View.GONE);
                // A new layout manager and adapter are set each time, so a repeated success
                // rebuilds the list from filesToBeSent instead of adding to it.
                sendingList.setLayoutManager(new LinearLayoutManager(ReceiverActivity.this));
                Sendingprogress_Adapter adapter = new Sendingprogress_Adapter(filesToBeSent, ReceiverActivity.this);
                sendingList.setAdapter(adapter);
                Log.d("aaaaaa", "run: fhjskhgdg");
                if (!isSuccess) {
                    isSuccess = true;
                }
            }
        });

    }

    /**
     * Shows the progress area again and hides the connection text, leaving the list and other
     * views as they were.
     */
    @Override
    public void onDataTransferredFailure() {
        Log.d("faifffffffffl", "onDataTransferredFailure: fail11111111111");

        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        connectionText.setVisibility(View.GONE);

    }

    public void onServerConnectStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * The chain runs from peer connected, to here, to onDataTransferStarted posted on the UI
     * thread.
     */
    public void onServerConnectSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onDataTransferStarted();
            }
        });
    }

    public void onServerConnectFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The service was created in onCreate, and it is torn down here after the activity's own
        // cleanup.
        wifiP2PService.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        wifiP2PService.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume is forwarded so the service can resume its own work alongside this screen.
        wifiP2PService.onResume();
    }

    /**
     * The dialog's positive button simply closes this screen.
     */
    @Override
    public void onPositiveButtonClicked(View view) {
        finish();
    }
}
