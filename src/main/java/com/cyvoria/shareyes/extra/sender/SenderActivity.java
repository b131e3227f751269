/*
 * Connects a receiving screen to WifiP2PServiceImpl, with this activity as both its context and
 * its callback. The activity's life-cycle methods pass through to the service: resume registers
 * for broadcasts and starts discovery, stop unregisters, and destroy tears everything down. Peer
 * events refill two parallel lists that the ListView shows by position, and tapping a row connects
 * to that device. Each batch of received files is added to one list, and a fresh
 * Receiving_progress_Adapter is built over it every time.
 */
package com.cyvoria.shareyes.extra.sender;

import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.Shareit.Permission_activity;
import com.cyvoria.shareyes.extra.base.BaseActivity;
import com.cyvoria.shareyes.extra.utils.Receiving_progress_Adapter;
import com.cyvoria.wifiscanner.listener.WifiP2PConnectionCallback;
import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;

import java.util.ArrayList;

/**
 * The receiving screen: lists the nearby devices, connects to the one tapped (as group owner) and
 * shows the files that arrive.
 */
public class SenderActivity extends BaseActivity implements WifiP2PConnectionCallback {

    public WifiP2PServiceImpl wifiP2PService;
    public ListView peerList;
    public TextView statusText;
    public RecyclerView receivedList;
    public Button scanQrButton;
    /**
     * peers and peerNames are parallel: index i in both is the same device. onPeerAvailable
     * refills both together, which lets the click handler turn a list position into a device.
     */
    public ArrayList<WifiP2pDevice> peers = new ArrayList<>();
    public ArrayList<String> peerNames = new ArrayList<>();
    public ArrayAdapter<String> peerAdapter;
    /**
     * Collects the entries of every batch received while the screen lives, each one "/" + name as
     * the service gives it.
     */
    public ArrayList<String> receivedFiles = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.darkmode_activity_sender);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
        } else {
            setContentView(R.layout.activity_sender);
            getWindow().setStatusBarColor(Color.WHITE);
        }
        initToolBar();
        updateTitle("Receive");

        peerList = findViewById(R.id.peerlist);
        statusText = findViewById(R.id.status);
        receivedList = findViewById(R.id.receivedlist);
        scanQrButton = findViewById(R.id.scanqr);

        // The adapter is backed by peerNames itself, so clearing and refilling that list and then
        // calling notifyDataSetChanged updates the rows.
        peerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, peerNames);
        peerList.setAdapter(peerAdapter);
        peerList.setOnItemClickListener((parent, view, position, id) -> {
            statusText.setText("Connecting to " + peerNames.get(position));
            // Only the request is sent here; the connection succeeds later through
            // onPeerConnectionSuccess once the service sees a formed group.
            wifiP2PService.connect(peers.get(position));
        });
        receivedList.setLayoutManager(new LinearLayoutManager(this));

        // Receiving over the hotspot instead: the scan route of Permission_activity.
        scanQrButton.setOnClickListener(view -> {
            Intent intent = new Intent(SenderActivity.this, Permission_activity.class);
            intent.putExtra("scanqr", "scanqr");
            startActivity(intent);
        });

        // The service uses the activity for system services, broadcast registration and the save
        // folder, and sends every event back through this callback.
        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();
        // This must run before the first onResume, because the service's onResume uses the manager
        // and receiver created here.
        wifiP2PService.onCreate();
    }

    @Override
    public void onResume() {
        super.onResume();
        wifiP2PService.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the broadcast registration ends here; the server socket and the group stay until
        // onDestroy.
        wifiP2PService.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        wifiP2PService.onDestroy();
    }

    @Override
    public void onInitiateDiscovery() {
        statusText.setText("Looking for devices");
    }

    @Override
    public void onDiscoveryFailure() {
        statusText.setText("Wi-Fi Direct is not available");
    }

    @Override
    public void onPeerAvailable(WifiP2pDeviceList peerList) {
        peers.clear();
        peerNames.clear();
        // Inside this method peerList names the parameter, the system's device list, not the
        // ListView field.
        for (WifiP2pDevice device : peerList.getDeviceList()) {
            peers.add(device);
            peerNames.add(device.deviceName);
        }
        peerAdapter.notifyDataSetChanged();
        statusText.setText(peers.isEmpty() ? "No devices found" : "Tap the device to receive from");
    }

    @Override
    public void onPeerConnectionSuccess() {
        // The list is hidden while connected and shown again in onPeerDisconnectionSuccess.
        peerList.setVisibility(View.GONE);
        statusText.setText("Connected, waiting for files");
    }

    @Override
    public void onPeerConnectionFailure() {
        statusText.setText("Could not connect");
    }

    @Override
    public void onPeerDisconnectionSuccess() {
        peerList.setVisibility(View.VISIBLE);
        statusText.setText("Disconnected");
    }

    @Override
    public void onDataReceiving() {
        statusText.setText("Receiving");
    }

    @Override
    public void onDataReceivedSuccess(ArrayList<String> filePaths) {
        // Batches add up: two files and then three files give five rows and "Received 5 items".
        receivedFiles.addAll(filePaths);
        receivedList.setAdapter(new Receiving_progress_Adapter(receivedFiles, this));
        statusText.setText("Received " + receivedFiles.size() + " items");
    }

    @Override
    public void onDataReceivedFailure() {
        statusText.setText("Receiving failed");
    }
}
