/*
 * Wraps WifiP2pManager for a transfer screen. The Builder sets the activity and callback; onCreate
 * obtains the manager, channel and broadcast receiver; onResume registers and discovers; onStop
 * unregisters; onDestroy also closes the server and leaves the group. The handleOn methods turn
 * system events into callback calls. When a group forms, the owner runs an accept loop on PORT and
 * writes incoming files; the other side keeps the owner's address, which startDataTransfer passes
 * to ServerDataService. The connected, serverSocket and groupOwnerHost fields tie these steps
 * together.
 */
package com.cyvoria.wifiscanner.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.cyvoria.shareyes.R;
import com.cyvoria.wifiscanner.listener.WifiP2PConnectionCallback;
import com.cyvoria.wifiscanner.receiver.WiFiDirectBroadcastReceiver;
import com.cyvoria.wifiscanner.server.ServerDataService;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

/**
 * The Wi-Fi Direct side of a transfer screen. The side that connects (the receiving screen) asks
 * to be group owner and runs the server socket; the other side sends through ServerDataService to
 * the group owner's address.
 */
public class WifiP2PServiceImpl implements WifiP2PService {

    /**
     * The ports of the transfer, in one place: PORT is where a receiver listens for files (Wi-Fi
     * Direct and hotspot alike); QR_PORT is where the hotspot sender waits for the receiver that
     * scanned its QR code to say where it listens.
     */
    public static final int PORT = 8988;
    public static final int QR_PORT = 8989;

    public Activity activity;
    public WifiP2PConnectionCallback callback;
    public WifiP2pManager manager;
    public WifiP2pManager.Channel channel;
    public WiFiDirectBroadcastReceiver receiver;
    /**
     * Guards registration, because onResume can run many times and unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    public boolean registered;
    /**
     * Set by the first formed-group reply so that repeated connection broadcasts start the server
     * and report success only once; handleOnPeerDisconnected clears it.
     */
    public boolean connected;
    /**
     * Stays null unless this side joined as client; startDataTransfer passes it on as it is.
     */
    public String groupOwnerHost;
    /**
     * Non-null while the server runs: startServer returns early when it is set, and stopServer
     * sets it back to null.
     */
    public ServerSocket serverSocket;
    /**
     * Everything the server thread reports is posted through this handler, so callbacks reach the
     * screen on the main thread; the ResultReceiver uses it too.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public static class Builder {
        private Activity activity;
        private WifiP2PConnectionCallback callback;

        public Builder setReceiver(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setWifiP2PConnectionCallback(WifiP2PConnectionCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * build only copies the two fields; onCreate must still be called before any other method,
         * or manager and receiver are null.
         */
        public WifiP2PServiceImpl build() {
            WifiP2PServiceImpl service = new WifiP2PServiceImpl();
            service.activity = activity;
            service.callback = callback;
            return service;
        }
    }

    @Override
    public void onCreate() {
        manager = (WifiP2pManager) activity.getSystemService(Context.WIFI_P2P_SERVICE);
        // Binding the channel to the main looper makes the ActionListener and request listeners
        // run on the main thread.
        channel = manager.initialize(activity, Looper.getMainLooper(), null);
        receiver = new WiFiDirectBroadcastReceiver(this);
    }

    @Override
    public void onResume() {
        if (!registered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
            filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            activity.registerReceiver(receiver, filter);
            registered = true;
        }
        // Discovery restarts on every resume, even when the receiver was already registered.
        discoverPeers();
    }

    @Override
    public void onStop() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first so no broadcast arrives during teardown; the outcome of
        // removeGroup is not observed, since the listener is null.
        onStop();
        stopServer();
        manager.removeGroup(channel, null);
    }

    // A device is found by others only while it discovers itself, so both sides discover.
    public void discoverPeers() {
        callback.onInitiateDiscovery();
        manager.discoverPeers(channel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                callback.onDiscoverySuccess();
            }

            @Override
            public void onFailure(int reason) {
                callback.onDiscoveryFailure();
            }
        });
    }

    /**
     * Asks to join the given peer as group owner, so this side runs the server socket.
     */
    public void connect(WifiP2pDevice device) {
        WifiP2pConfig config = new WifiP2pConfig();
        config.deviceAddress = device.deviceAddress;
        // This asks for the strongest group-owner preference. Which side actually became owner is
        // read later from isGroupOwner.
        config.groupOwnerIntent = WifiP2pConfig.GROUP_OWNER_INTENT_MAX;
        manager.connect(channel, config, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                // The connection itself is reported by the CONNECTION_CHANGED broadcast.
            }

            @Override
            public void onFailure(int reason) {
                callback.onPeerConnectionFailure();
            }
        });
    }

    @Override
    public void startDataTransfer(ArrayList<File> files) {
        Intent intent = new Intent(activity, ServerDataService.class);
        intent.setAction("com.an.wifi.scanner.SEND_FILE");
        intent.putExtra("osta_data", files);
        intent.putExtra("go_host", groupOwnerHost);
        intent.putExtra("go_port", PORT);
        // The status codes map as "2" transferring, "1" done and "3" failed; any other value, or a
        // missing key, is ignored.
        intent.putExtra("result_receiver", new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String status = resultData.getString("status_message");
                if ("2".equals(status)) {
                    callback.onDataTransferring();
                } else if ("1".equals(status)) {
                    callback.onDataTransferredSuccess();
                } else if ("3".equals(status)) {
                    callback.onDataTransferredFailure();
                }
            }
        });
        activity.startService(intent);
    }

    public void handleOnWifiStateChanged(int state) {
        // Any state other than enabled, for example Wi-Fi switched off, is reported as a discovery
        // failure.
        if (state != WifiP2pManager.WIFI_P2P_STATE_ENABLED) {
            callback.onDiscoveryFailure();
        }
    }

    public void handleOnPeersChangedResponse() {
        manager.requestPeers(channel, peers -> callback.onPeerAvailable(peers));
    }

    public void handleOnDeviceStatusChanged(WifiP2pDevice device) {
        callback.onPeerStatusChanged(device);
    }

    public void handleOnPeerConnected() {
        manager.requestConnectionInfo(channel, (WifiP2pInfo info) -> {
            // The reply is ignored when there is no info, no group yet, or this connection was
            // already handled.
            if (info == null || !info.groupFormed || connected) {
                return;
            }
            connected = true;
            if (info.isGroupOwner) {
                startServer();
            } else {
                groupOwnerHost = info.groupOwnerAddress.getHostAddress();
            }
            callback.onPeerConnectionSuccess();
        });
    }

    public void handleOnPeerDisconnected() {
        // Reports each connection's end once; a disconnect before any connection is ignored. The
        // server keeps listening, and a later group reuses it because startServer returns early.
        if (connected) {
            connected = false;
            callback.onPeerDisconnectionSuccess();
        }
    }

    /**
     * Listens on PORT (bound before this returns) and reads every sender that connects into
     * <external storage>/<app_name>/, reporting on the main thread. The list given to
     * onDataReceivedSuccess holds "/" + name for each item, as Receiving_progress_Adapter reads it.
     */
    public void startServer() {
        if (serverSocket != null) {
            return;
        }
        try {
            // Binding happens on the calling thread, so a bind failure is reported and no thread
            // starts.
            serverSocket = new ServerSocket(PORT);
        } catch (IOException e) {
            e.printStackTrace();
            mainHandler.post(() -> callback.onDataReceivedFailure());
            return;
        }
        // The thread keeps its own reference, so it still closes and exits cleanly after
        // stopServer sets the field to null.
        final ServerSocket server = serverSocket;
        new Thread(() -> {
            // stopServer ends the loop: accept throws, the socket is closed, so no failure is
            // reported and the loop exits.
            while (!server.isClosed()) {
                // Senders are served one at a time, and each connection is closed after its files
                // are read.
                try (Socket socket = server.accept()) {
                    mainHandler.post(() -> callback.onDataReceiving());
                    ArrayList<String> paths = receiveFiles(socket);
                    mainHandler.post(() -> callback.onDataReceivedSuccess(paths));
                } catch (IOException e) {
                    // An error in one connection, such as a stream that ends early, reports
                    // failure, and the loop then waits for the next sender.
                    if (!server.isClosed()) {
                        e.printStackTrace();
                        mainHandler.post(() -> callback.onDataReceivedFailure());
                    }
                }
            }
        }).start();
    }

    public void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            serverSocket = null;
        }
    }

    // Reads what ServerDataService writes: the count, the names, then per item the zipped flag,
    // the length and the bytes.
    private ArrayList<String> receiveFiles(Socket socket) throws IOException {
        // Files go to a folder named after the app, under external storage; files already there
        // with the same name are overwritten.
        File dir = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name));
        dir.mkdirs();
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        // A count of zero returns an empty list without reading further.
        int count = in.readInt();
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(in.readUTF());
        }
        ArrayList<String> paths = new ArrayList<>();
        byte[] buf = new byte[8192];
        for (String name : names) {
            boolean zipped = in.readBoolean();
            long length = in.readLong();
            // A zipped item is written as name.zip, extracted into dir, and then deleted.
            File file = zipped ? new File(dir, name + ".zip") : new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                while (length > 0) {
                    // Each read is capped at the bytes still owed, so it never takes bytes of the
                    // next item; for example, 20000 bytes arrive as 8192, 8192 and 3616.
                    int read = in.read(buf, 0, (int) Math.min(buf.length, length));
                    if (read == -1) {
                        throw new IOException("The stream ended inside " + name);
                    }
                    out.write(buf, 0, read);
                    length -= read;
                }
            }
            if (zipped) {
                // The archive's entries start with the folder's own name.
                ServerDataService.unzip(file, dir);
                file.delete();
            }
            // The entry is relative to dir, with a leading "/", not a full path.
            paths.add("/" + name);
        }
        return paths;
    }
}
