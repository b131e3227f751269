package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;
import com.cyvoria.shareyes.extra.sender.SenderActivity;
import com.cyvoria.wifiscanner.server.ServerDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * Picks two files and a folder in All_Tab_Acivity, sends them from ReceiverActivity to the
 * receiving screen over a real socket on this machine, and compares the bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    private static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    @Test
    public void twoFilesAndAFolderArriveWithTheSameBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = Environment.getExternalStorageDirectory();
        byte[] big = new byte[300_000];
        new Random(1).nextBytes(big);
        write(new File(root, "a.txt"), "first file".getBytes());
        write(new File(root, "b.bin"), big);
        write(new File(root, "Docs/c.txt"), "in the folder".getBytes());
        write(new File(root, "Docs/sub/d.txt"), "deeper".getBytes());

        // Pick in the files tab, as a tap on each row's checkbox does.
        All_Tab_Acivity picker = Robolectric.buildActivity(All_Tab_Acivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = new ListView(picker);
        for (int i = 0; i < Files_Fragment.fileListAdapter.getCount(); i++) {
            String name = Files_Fragment.fileListAdapter.files[i].getName();
            if (Arrays.asList("a.txt", "b.bin", "Docs").contains(name)) {
                CheckBox box = Files_Fragment.fileListAdapter.getView(i, null, list).findViewById(R.id.cbToBeSent);
                box.setPressed(true);
                box.performClick();
            }
        }
        assertEquals("Selected (3)", All_Tab_Acivity.counting.getText().toString());
        All_Tab_Acivity.bSend.performClick();
        Intent sendIntent = shadowOf(picker).getNextStartedActivity();

        ActivityController<SenderActivity> receivingScreen = Robolectric.buildActivity(SenderActivity.class).setup();
        ActivityController<ReceiverActivity> sendingScreen = Robolectric.buildActivity(ReceiverActivity.class, sendIntent).setup();
        SenderActivity receiving = receivingScreen.get();
        ReceiverActivity sending = sendingScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, receiving.peerList.getCount());
        receiving.peerList.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // The system's part: run the service ReceiverActivity started.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        Robolectric.buildService(ServerDataService.class, serviceIntent).create().startCommand(0, 1);
        for (int i = 0; i < 200 && !(sending.isSuccess && receiving.receivedFiles.size() == 3); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(sending.isSuccess);
        receiving.receivedFiles.sort(null);
        assertEquals(Arrays.asList("/Docs", "/a.txt", "/b.bin"), receiving.receivedFiles);
        assertEquals(3, receiving.receivedList.getAdapter().getItemCount());
        assertEquals(3, sending.sendingList.getAdapter().getItemCount());
        assertEquals(View.GONE, receiving.peerList.getVisibility());
        File in = new File(root, app.getString(R.string.app_name));
        assertArrayEquals("first file".getBytes(), Files.readAllBytes(new File(in, "a.txt").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(in, "b.bin").toPath()));
        assertArrayEquals("in the folder".getBytes(), Files.readAllBytes(new File(in, "Docs/c.txt").toPath()));
        assertArrayEquals("deeper".getBytes(), Files.readAllBytes(new File(in, "Docs/sub/d.txt").toPath()));
        // Closes the receiving screen's server socket.
        sendingScreen.pause().stop().destroy();
        receivingScreen.pause().stop().destroy();
    }
}
