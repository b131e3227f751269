/*
 * Offers files to a receiver that scans a QR code. onCreate reads the files from the intent,
 * builds the Wi-Fi P2P service, shows a QR code of getOwnAddress and opens a ServerSocket on
 * QR_PORT. A background thread accepts a single connection, and the remote address of that
 * connection becomes groupOwnerHost before startDataTransfer runs on the UI thread. The transfer
 * callbacks then update the screen. onDestroy closes the socket, which also ends an accept that is
 * still waiting.
 */
package com.cyvoria.shareyes.Shareit;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.Sendingprogress_Adapter;
import com.cyvoria.wifiscanner.listener.WifiP2PConnectionCallback;
import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Sends over the hotspot: shows a QR code with this device's address, waits on QR_PORT for the
 * receiver that scanned it, then sends filesToBeSent to that receiver with ServerDataService.
 */
public class Sendanywhere_QrSend_activity extends AppCompatActivity implements WifiP2PConnectionCallback {

    public ArrayList<File> filesToBeSent;
    public ImageView qrImage;
    public TextView statusText;
    public RecyclerView sendingList;
    public WifiP2PServiceImpl wifiP2PService;
    /**
     * Stays null when making the QR code fails, because the socket is created after it; onDestroy
     * checks for this.
     */
    public ServerSocket qrServerSocket;

    public static void StatusBarLightMode(Activity activity) {
        // Makes the status bar icons dark so they show on the white bar. The receive activity uses
        // this too. setSystemUiVisibility replaces every other flag set on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * The first private (site-local) IPv4 address of this device, as the hotspot gives it; the
     * loopback address when there is none.
     */
    public static String getOwnAddress() {
        try {
            // Interfaces and their addresses are checked in enumeration order, and the first match
            // is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Site-local means 10.x, 172.16 to 172.31.x or 192.168.x. IPv6 and public
                    // addresses are skipped.
                    if (address instanceof Inet4Address && address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when no interface has such an address or the enumeration throws an IOException.
        return "127.0.0.1";
    }

    public static Bitmap makeQrCode(String text) throws WriterException {
        // The writer may return a matrix larger than 400 by 400, so the loops and the bitmap use
        // the matrix's own width and height.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major index. With a width of 400, x=3 and y=2 give 2*400+3 = 803.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.darkmode_activity_sendanywhere__qr_send_activity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
        } else {
            setContentView(R.layout.activity_sendanywhere__qr_send_activity);
            getWindow().setStatusBarColor(Color.WHITE);
            StatusBarLightMode(this);
        }
        // Unchecked cast. The value is null when the intent has no "filesToBeSent" extra.
        filesToBeSent = (ArrayList<File>) getIntent().getSerializableExtra("filesToBeSent");
        qrImage = findViewById(R.id.qrcode);
        statusText = findViewById(R.id.status);
        sendingList = findViewById(R.id.sendinglist);
        sendingList.setLayoutManager(new LinearLayoutManager(this));

        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();

        try {
            // The QR code is made before the socket is opened. If the code fails, no socket is
            // opened. If the port cannot be bound, the code still shows but the error text
            // replaces the prompt.
            qrImage.setImageBitmap(makeQrCode(getOwnAddress()));
            qrServerSocket = new ServerSocket(WifiP2PServiceImpl.QR_PORT);
        } catch (WriterException | IOException e) {
            e.printStackTrace();
            statusText.setText("Could not show the QR code");
            return;
        }
        statusText.setText("Scan this code on the receiving device");
        // Final local copy so the lambda captures this socket.
        final ServerSocket server = qrServerSocket;
        // The receiver's knock tells where it listens: its own address, on PORT.
        new Thread(() -> {
            // Blocks until one receiver connects. Only this first connection is ever accepted.
            try (Socket socket = server.accept()) {
                final String receiverHost = socket.getInetAddress().getHostAddress();
                runOnUiThread(() -> {
                    // Set before startDataTransfer is called, on the UI thread, so the transfer
                    // starts with the receiver's address already in place.
                    wifiP2PService.groupOwnerHost = receiverHost;
                    wifiP2PService.startDataTransfer(filesToBeSent);
                });
            } catch (IOException e) {
                // Closing the socket in onDestroy makes accept throw. This check keeps that
                // expected case out of the log.
                if (!server.isClosed()) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (qrServerSocket != null) {
            try {
                // Closing also ends the background thread's wait in accept.
                qrServerSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDataTransferring() {
        // The QR code is hidden once sending begins.
        qrImage.setVisibility(View.GONE);
        statusText.setText(getString(R.string.Sending));
    }

    @Override
    public void onDataTransferredSuccess() {
        statusText.setText(getString(R.string.sentfiles));
        // The list of sent files is filled only after a successful transfer.
        sendingList.setAdapter(new Sendingprogress_Adapter(filesToBeSent, this));
    }

    @Override
    public void onDataTransferredFailure() {
        statusText.setText("Sending failed");
    }
}
