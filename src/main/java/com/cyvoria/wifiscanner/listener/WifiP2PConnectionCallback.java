package com.cyvoria.wifiscanner.listener;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;

import java.util.ArrayList;

/**
 * What a Wi-Fi Direct screen hears from WifiP2PService: discovery, peers, connection, and the
 * files going out or coming in.
 */
public interface WifiP2PConnectionCallback {

    void onInitiateDiscovery();

    void onDiscoverySuccess();

    void onDiscoveryFailure();

    void onPeerAvailable(WifiP2pDeviceList peerList);

    void onPeerStatusChanged(WifiP2pDevice device);

    void onPeerConnectionSuccess();

    void onPeerConnectionFailure();

    void onPeerDisconnectionSuccess();

    void onPeerDisconnectionFailure();

    void onDataTransferring();

    void onDataTransferredSuccess();

    void onDataTransferredFailure();

    void onDataReceiving();

    void onDataReceivedSuccess(ArrayList<String> filePaths);

    void onDataReceivedFailure();
}
