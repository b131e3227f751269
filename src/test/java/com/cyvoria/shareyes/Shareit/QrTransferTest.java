/*
 * Runs a whole transfer between two screens in one process. A file is queued in
 * Shareit_Main_activity.filesToBeSentSet, the sending screen's QR button opens the QR send screen,
 * and that screen's bitmap is handed back as the receiving screen's camera result. The receiver
 * then starts ServerDataService, which the test builds and starts itself. TransferTest.waitFor
 * polls until the receiver lists the file and the sender shows its list, and both screens are torn
 * down at the end. The second test feeds a blank picture and expects a request to scan again.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;
import com.cyvoria.wifiscanner.ShadowHotspot;
import com.cyvoria.wifiscanner.server.ServerDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 6: sending over the hotspot; the receiver reads the sender's QR code with the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowHotspot.class)
public class QrTransferTest {

    /** What the camera app returns for ACTION_IMAGE_CAPTURE without an output uri: a thumbnail. */
    private static void camera(Activity scanner, Bitmap picture) {
        // Takes the capture the scanner started for result and answers it with the bitmap under
        // "data", the way a thumbnail result arrives.
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
    }

    @Test
    public void theCodeShownBySenderBringsTheFilesToTheReceiver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        File photo = new File(root, "Documents/p.txt");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "photo bytes".getBytes());
        // The file list is set statically and is also passed in the intent below.
        Shareit_Main_activity.filesToBeSentSet = new ArrayList<>(Arrays.asList(photo));

        // The sending screen's QR button, with Wi-Fi off and the hotspot on.
        HomeTest.ready(true, false, true);
        // Wi-Fi off and the hotspot on are the conditions the QR send route checks.
        ShadowHotspot.on = true;
        ReceiverActivity waiting = Robolectric.buildActivity(ReceiverActivity.class,
                new Intent().putExtra("filesToBeSent", Shareit_Main_activity.filesToBeSentSet)).setup().get();
        waiting.createQrButton.performClick();
        Intent qrSend = shadowOf(waiting).getNextStartedActivity();
        assertEquals(Sendanywhere_QrSend_activity.class.getName(), qrSend.getComponent().getClassName());
        ActivityController<Sendanywhere_QrSend_activity> senderScreen = Robolectric.buildActivity(Sendanywhere_QrSend_activity.class, qrSend).setup();
        Sendanywhere_QrSend_activity sender = senderScreen.get();
        // The bitmap comes straight from the sender's image view, so decoding it tests what the
        // sender actually shows.
        Bitmap code = ((BitmapDrawable) sender.qrImage.getDrawable()).getBitmap();

        ActivityController<SendAnywhere_QRreceive_activity> receiverScreen = Robolectric.buildActivity(SendAnywhere_QRreceive_activity.class).setup();
        SendAnywhere_QRreceive_activity receiver = receiverScreen.get();
        camera(receiver, code);
        // The result is handled off the main thread, so the test polls until a service start is
        // recorded.
        TransferTest.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        // Robolectric does not run started services, so the recorded intent is used to create the
        // service and start it with flags 0 and start id 1.
        Robolectric.buildService(ServerDataService.class, service).create().startCommand(0, 1);
        // Waits for both sides: the receiver lists one file and the sender's list gets an adapter.
        TransferTest.waitFor(() -> receiver.receivedFiles.size() == 1 && sender.sendingList.getAdapter() != null);

        // The file is listed as "/p.txt": its name with a leading slash and without its Documents
        // folder.
        assertEquals(Arrays.asList("/p.txt"), receiver.receivedFiles);
        assertEquals("Received 1 items", receiver.statusText.getText().toString());
        // The bytes land in the folder named after the app, the same folder HistoryTest lists as
        // received.
        assertArrayEquals("photo bytes".getBytes(),
                Files.readAllBytes(new File(root, app.getString(R.string.app_name) + "/p.txt").toPath()));
        assertEquals(app.getString(R.string.sentfiles), sender.statusText.getText().toString());
        assertEquals(View.GONE, sender.qrImage.getVisibility());
        assertEquals(1, sender.sendingList.getAdapter().getItemCount());
        // Both screens are taken through pause, stop and destroy, so their teardown code runs
        // before the test ends.
        senderScreen.pause().stop().destroy();
        receiverScreen.pause().stop().destroy();
    }

    @Test
    public void aPictureWithoutACodeAsksToScanAgain() {
        SendAnywhere_QRreceive_activity receiver = Robolectric.buildActivity(SendAnywhere_QRreceive_activity.class).setup().get();
        // A blank 100 by 100 bitmap holds no code to decode.
        camera(receiver, Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        assertEquals("No QR code found, scan again", receiver.statusText.getText().toString());
        receiver.scanButton.performClick();
        // The scan button starts the camera capture again.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(receiver).getNextStartedActivityForResult().intent.getAction());
    }
}
