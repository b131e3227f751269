/*
 * Routes Wi-Fi Direct system broadcasts to a WifiP2PServiceImpl. Each of four known actions maps
 * to a small code, and that code picks which handler method on the service receives the event and
 * its extras. Actions outside those four match no case in either switch and are ignored.
 */
package com.cyvoria.wifiscanner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.util.Log;

import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {

    public WifiP2PServiceImpl wifiP2PService;

    public WiFiDirectBroadcastReceiver(WifiP2PServiceImpl wifiP2PService) {
        this.wifiP2PService = wifiP2PService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        char c = '\uffff';

        switch (action) {
            case "android.net.wifi.p2p.STATE_CHANGED":
                c = 0;
                break;
            case "android.net.wifi.p2p.PEERS_CHANGED":
                c = 1;
                break;
            case "android.net.wifi.p2p.THIS_DEVICE_CHANGED":
                c = 2;
                break;
            case "android.net.wifi.p2p.CONNECTION_STATE_CHANGE":
                c = 3;
                break;
        }

        switch (c) {
            case 0:

                Log.d("akfjakdsah", "onReceive: "+action);
                // Defaults to -1 when the broadcast carries no state extra, and the service
                // receives that -1 unchanged.
                int state = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, -1);
                wifiP2PService.handleOnWifiStateChanged(state);

                break;

            case 1:
                Log.d("akfjakdsah12", "onReceive: "+action);
                wifiP2PService.handleOnPeersChangedResponse();

                break;
            case 2:
                Log.d("akfjakdsah13", "onReceive: "+action);
                // Details of this device are taken from the broadcast's device extra and passed on
                // as is.
                WifiP2pDevice device =
                        intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                wifiP2PService.handleOnDeviceStatusChanged(device);
                break;
            case 3:
                Log.d("akfjakdsah14", "onReceive: "+action);
                // Respond to new connection or disconnections

                NetworkInfo networkInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO);

                // The connection state picks between the connected and disconnected handlers, and
                // exactly one of them runs per broadcast.
                if(networkInfo.isConnected()) {

                    wifiP2PService.handleOnPeerConnected();
                } else {

                    wifiP2PService.handleOnPeerDisconnected();
                }

                break;
        }
    }


}
