/*
 * Lets this device receive files from a sender that shows its address as a QR code. onCreate
 * builds the Wi-Fi P2P service and opens the camera at once. onActivityResult decodes the photo
 * with readQrCode. A background thread then starts the receiving server and briefly connects to
 * the sender's QR_PORT, and the sender uses that connection to find this device. Finished
 * transfers arrive through the callbacks, which add the paths to receivedFiles and rebuild the
 * list. onDestroy stops the server.
 */
package com.cyvoria.shareyes.Shareit;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.utils.Receiving_progress_Adapter;
import com.cyvoria.wifiscanner.listener.WifiP2PConnectionCallback;
import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Receives over the hotspot: takes a picture of the sender's QR code, reads the sender's address
 * from it, listens as the Wi-Fi Direct receiving side does, and then knocks on the sender's
 * QR_PORT so the sender knows where to send.
 */
public class SendAnywhere_QRreceive_activity extends AppCompatActivity implements WifiP2PConnectionCallback {

    /**
     * Request code that lets onActivityResult tell the camera's result apart from any other
     * result.
     */
    public static final int SCAN_REQUEST = 7;
    public TextView statusText;
    public Button scanButton;
    public RecyclerView receivedList;
    public WifiP2PServiceImpl wifiP2PService;
    /**
     * Grows across every transfer during the activity's life and is never cleared, so the
     * "Received N items" count is a running total.
     */
    public ArrayList<String> receivedFiles = new ArrayList<>();

    /**
     * The text of the QR code in the picture, or null when none can be read.
     */
    public static String readQrCode(Bitmap bitmap) {
        // One ARGB int per pixel in row-major order. For example, a 200 by 150 picture gives 30000
        // ints, with a stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        try {
            // HybridBinarizer turns luminance into black and white for the reader. Any decode
            // failure, such as no code found or a bad checksum, is caught and becomes null.
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PreferencesHelpers.isDarkMode(this)) {
            setContentView(R.layout.darkmode_activity_send_anywhere__qrreceive_activity);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
        } else {
            setContentView(R.layout.activity_send_anywhere__qrreceive_activity);
            getWindow().setStatusBarColor(Color.WHITE);
            Sendanywhere_QrSend_activity.StatusBarLightMode(this);
        }
        statusText = findViewById(R.id.status);
        scanButton = findViewById(R.id.scan);
        receivedList = findViewById(R.id.receivedlist);
        receivedList.setLayoutManager(new LinearLayoutManager(this));

        wifiP2PService = new WifiP2PServiceImpl.Builder()
                .setReceiver(this)
                .setWifiP2PConnectionCallback(this)
                .build();

        scanButton.setOnClickListener(view -> scan());
        // Opens the camera as soon as the screen appears. The button lets the user try again after
        // a failed or cancelled scan.
        scan();
    }

    public void scan() {
        statusText.setText("Point the camera at the sender's QR code");
        // With no output URI, the camera app returns only a small bitmap in the "data" extra,
        // which is what onActivityResult decodes.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), SCAN_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled capture and a result with no extras, so the
        // prompt text stays on screen.
        if (requestCode != SCAN_REQUEST || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        final String senderHost = readQrCode((Bitmap) data.getExtras().get("data"));
        if (senderHost == null) {
            statusText.setText("No QR code found, scan again");
            return;
        }
        statusText.setText("Connecting to " + senderHost);
        // Runs off the main thread because Android does not allow socket work there.
        new Thread(() -> {
            // The server is started before the connection to the sender. The sender begins its
            // transfer as soon as it accepts that connection, so this side must already be
            // listening.
            wifiP2PService.startServer();
            try (Socket socket = new Socket()) {
                // Waits at most 5000 ms. try-with-resources closes the socket right away, because
                // only the arrival of the connection matters: the sender reads this device's
                // address from it.
                socket.connect(new InetSocketAddress(senderHost, WifiP2PServiceImpl.QR_PORT), 5000);
            } catch (IOException e) {
                e.printStackTrace();
                // The status change is posted to the UI thread because this code runs on the
                // background thread.
                runOnUiThread(() -> statusText.setText("Could not reach the sender"));
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops listening once the screen closes.
        wifiP2PService.stopServer();
    }

    @Override
    public void onDataReceiving() {
        statusText.setText("Receiving");
    }

    @Override
    public void onDataReceivedSuccess(ArrayList<String> filePaths) {
        receivedFiles.addAll(filePaths);
        // Builds a new adapter over the whole list each time, so earlier files stay listed next to
        // new ones.
        receivedList.setAdapter(new Receiving_progress_Adapter(receivedFiles, this));
        statusText.setText("Received " + receivedFiles.size() + " items");
    }

    @Override
    public void onDataReceivedFailure() {
        statusText.setText("Receiving failed");
    }
}
