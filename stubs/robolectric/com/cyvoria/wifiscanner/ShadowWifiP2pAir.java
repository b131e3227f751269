package com.cyvoria.wifiscanner;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * STAND-IN for the Wi-Fi P2P hardware under Robolectric (registered in robolectric.properties).
 * Robolectric's ShadowWifiP2pManager already answers initialize, connect, requestConnectionInfo and
 * removeGroup; this adds what it lacks and plays the radio between the screens of this one
 * process: discoverPeers succeeds and announces PEERS_CHANGED; requestPeers answers with one
 * device, this machine; connect forms a group in which the channel that asked is the group owner
 * and every other channel a client of 127.0.0.1, and CONNECTION_CHANGED is broadcast as connected.
 * The sockets of the transfer itself are real.
 */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pAir extends ShadowWifiP2pManager {

    private static final ArrayList<WifiP2pManager.Channel> channels = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    @Implementation
    protected WifiP2pManager.Channel initialize(Context context, Looper looper, WifiP2pManager.ChannelListener listener) {
        WifiP2pManager.Channel channel = super.initialize(context, looper, listener);
        channels.add(channel);
        return channel;
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        main.post(() -> {
            listener.onSuccess();
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
        });
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, WifiP2pManager.PeerListListener listener) {
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceName = "This machine";
        device.deviceAddress = "02:00:00:00:00:01";
        device.status = WifiP2pDevice.AVAILABLE;
        ArrayList<WifiP2pDevice> devices = new ArrayList<>();
        devices.add(device);
        main.post(() -> listener.onPeersAvailable(new WifiP2pDeviceList(devices)));
    }

    @Implementation
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, WifiP2pManager.ActionListener listener) {
        super.connect(channel, config, listener);
        for (WifiP2pManager.Channel c : channels) {
            WifiP2pInfo info = new WifiP2pInfo();
            info.groupFormed = true;
            info.isGroupOwner = c == channel;
            info.groupOwnerAddress = InetAddress.getLoopbackAddress();
            setConnectionInfo(c, info);
        }
        NetworkInfo networkInfo = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intent.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, networkInfo);
        main.post(() -> RuntimeEnvironment.getApplication().sendBroadcast(intent));
    }

    @Resetter
    public static void resetAir() {
        channels.clear();
        ShadowWifiP2pManager.reset();
    }
}
