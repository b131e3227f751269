package com.cyvoria.wifiscanner.listener;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;

import java.util.ArrayList;

/**
 * What a Wi-Fi Direct screen hears from WifiP2PService: discovery, peers, connection, and the
 * files going out or coming in. A screen overrides the events it acts on.
 */
public interface WifiP2PConnectionCallback {

    default void onInitiateDiscovery() {
    }

    default void onDiscoverySuccess() {
    }

    default void onDiscoveryFailure() {
    }

    default void onPeerAvailable(WifiP2pDeviceList peerList) {
    }

    default void onPeerStatusChanged(WifiP2pDevice device) {
    }

    default void onPeerConnectionSuccess() {
    }

    default void onPeerConnectionFailure() {
    }

    default void onPeerDisconnectionSuccess() {
    }

    default void onPeerDisconnectionFailure() {
    }

    default void onDataTransferring() {
    }

    default void onDataTransferredSuccess() {
    }

    default void onDataTransferredFailure() {
    }

    default void onDataReceiving() {
    }

    default void onDataReceivedSuccess(ArrayList<String> filePaths) {
    }

    default void onDataReceivedFailure() {
    }
}
