/*
 * Drives one whole transfer under Robolectric, with both screens built in the same process. The
 * receiving screen lists this machine as its peer and a tap connects it. The service that the
 * sending side starts is then run by hand, so the bytes cross a real local socket. Helpers advance
 * the main looper in 50 ms steps and poll a condition for up to 200 rounds, because socket work
 * runs on other threads while UI updates land only when the looper moves. The second test writes a
 * cut-off stream straight to the listening port to check the failure path.
 */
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;
import com.cyvoria.shareyes.extra.sender.SenderActivity;
import com.cyvoria.wifiscanner.server.ServerDataService;
import com.cyvoria.wifiscanner.service.WifiP2PServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * Jobs 4 and 5, the two sides of one Wi-Fi Direct transfer: ReceiverActivity sends two files and a
 * folder; the receiving screen, opened from the home's receive button, lists the peer, connects on
 * a tap and takes the bytes over a real socket on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferTest {

    /**
     * Creates any missing parent folders first, so a nested path such as Docs/sub/d.txt can be
     * written in one call; Files.write replaces a file that already exists.
     */
    private static File write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * Moves the main looper's clock 50 ms ahead and runs whatever falls due, which is how UI
     * updates posted from background threads become visible to the asserts.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Each round sleeps 50 ms of wall time and idles 50 ms of looper time, so it gives up after
     * about 10 s of each; it returns silently on timeout and leaves the caller's asserts to
     * report.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /** The system's part: runs the service the sending side started. */
    private static void runStartedService() {
        // Robolectric records a started service without running it, so the intent the sending
        // screen passed to startService is taken from the application's shadow.
        Intent serviceIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // create then startCommand follow the system's order of onCreate then onStartCommand, here
        // with flags 0 and start id 1.
        Robolectric.buildService(ServerDataService.class, serviceIntent).create().startCommand(0, 1);
    }

    @Test
    public void twoFilesAndAFolderArriveWithTheSameBytes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.forgetFileProviderRoots();
        HomeTest.ready(true, true, true);
        File root = Environment.getExternalStorageDirectory();
        // 300,000 bytes of seeded random data give a much larger payload than the short text
        // files, and seed 1 yields the same bytes on every run.
        byte[] big = new byte[300_000];
        new Random(1).nextBytes(big);
        write(new File(root, "a.txt"), "first file".getBytes());
        write(new File(root, "b.bin"), big);
        write(new File(root, "Docs/sub/d.txt"), "deeper".getBytes());

        // What the picker hands over (PickTest checks the picking).
        Intent sendIntent = new Intent().putExtra("filesToBeSent",
                new ArrayList<>(Arrays.asList(new File(root, "Docs"), new File(root, "b.bin"), new File(root, "a.txt"))));

        // The other device: the home's receive button opens the receiving screen.
        Shareit_Main_activity home = Robolectric.buildActivity(Shareit_Main_activity.class).setup().get();
        // The click only records the start of the receiving screen; its intent is fed to
        // buildActivity below so the screen starts as the home would start it.
        home.receiveButton.performClick();
        Intent receiveIntent = shadowOf(home).getNextStartedActivity();

        ActivityController<SenderActivity> receivingScreen = Robolectric.buildActivity(SenderActivity.class, receiveIntent).setup();
        ActivityController<ReceiverActivity> sendingScreen = Robolectric.buildActivity(ReceiverActivity.class, sendIntent).setup();
        SenderActivity receiving = receivingScreen.get();
        ReceiverActivity sending = sendingScreen.get();
        idle();
        // Item 0 is the peer standing for this same machine, so tapping it connects the two
        // screens in-process.
        assertEquals("This machine", receiving.peerList.getAdapter().getItem(0));
        receiving.peerList.performItemClick(null, 0, 0);
        idle();

        // The sending service runs only after the tap has connected, and the wait needs both the
        // sender's success flag and three received entries.
        runStartedService();
        // Three is the count of top-level items sent: the folder counts once, even though it holds
        // a nested file.
        waitFor(() -> sending.isSuccess && receiving.receivedFiles.size() == 3);

        // A null comparator sorts by natural String order, so the check does not depend on arrival
        // order; "/Docs" comes before "/a.txt" because uppercase letters sort before lowercase.
        receiving.receivedFiles.sort(null);
        assertEquals(Arrays.asList("/Docs", "/a.txt", "/b.bin"), receiving.receivedFiles);
        assertEquals("Received 3 items", receiving.statusText.getText().toString());
        assertEquals(View.GONE, receiving.peerList.getVisibility());
        // Received items land in a folder named after the app under external storage, and the
        // folder keeps its inner path Docs/sub.
        File in = new File(root, app.getString(R.string.app_name));
        assertArrayEquals("first file".getBytes(), Files.readAllBytes(new File(in, "a.txt").toPath()));
        assertArrayEquals(big, Files.readAllBytes(new File(in, "b.bin").toPath()));
        assertArrayEquals("deeper".getBytes(), Files.readAllBytes(new File(in, "Docs/sub/d.txt").toPath()));

        // The sending list shows each item at 100 %, and the sent history holds copies. On both
        // sides a tapped text file is offered, readable, to any app that views files.
        assertEquals(3, sending.sendingList.getChildCount());
        // For each row, only the a.txt entry is tapped on each list; each tap starts one viewing
        // activity, read back in the next loop.
        for (int i = 0; i < 3; i++) {
            View row = sending.sendingList.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.song_name)).getText().toString();
            assertTrue(Arrays.asList("Docs", "a.txt", "b.bin").contains(name));
            assertEquals(100, ((ProgressBar) row.findViewById(R.id.pb)).getProgress());
            if (name.equals("a.txt")) row.findViewById(R.id.layout).performClick();
            // row is reused for the receiving list at the same index, whose names carry a leading
            // slash.
            row = receiving.receivedList.getChildAt(i);
            if (((TextView) row.findViewById(R.id.song_name)).getText().toString().equals("/a.txt")) row.findViewById(R.id.layout).performClick();
        }
        // Each side's next started activity is the view intent from its a.txt tap: a generic type,
        // a content URI rather than a file path, and a read grant so the other app can open it.
        for (Intent open : new Intent[]{shadowOf(sending).getNextStartedActivity(), shadowOf(receiving).getNextStartedActivity()}) {
            assertEquals("*/*", open.getType());
            assertEquals("content", open.getData().getScheme());
            assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // Copies of sent items are kept under a dot-named folder in external storage: files sit at
        // its top, while folders go under Folders with their inner path.
        File sent = new File(root, ".SendAnywhere");
        assertArrayEquals(big, Files.readAllBytes(new File(sent, "b.bin").toPath()));
        assertArrayEquals("deeper".getBytes(), Files.readAllBytes(new File(sent, "Folders/Docs/sub/d.txt").toPath()));

        // Both screens go through pause, stop and destroy, so each runs its normal shutdown
        // callbacks before the next test builds new ones.
        sendingScreen.pause().stop().destroy();
        receivingScreen.pause().stop().destroy();
    }

    @Test
    public void aSenderThatBreaksOffIsReported() throws Exception {
        // Built without an intent, so this checks the screen's own starting text.
        ActivityController<SenderActivity> receivingScreen = Robolectric.buildActivity(SenderActivity.class).setup();
        SenderActivity receiving = receivingScreen.get();
        idle();
        assertEquals("Tap the device to receive from", receiving.statusText.getText().toString());
        // Tapping the listed peer puts the screen in the connected state, ready for a sender on
        // the port.
        receiving.peerList.performItemClick(null, 0, 0);
        idle();
        assertEquals("Connected, waiting for files", receiving.statusText.getText().toString());
        // A sender announces 100 bytes of one file and breaks off after 10.
        try (Socket socket = new Socket("127.0.0.1", WifiP2PServiceImpl.PORT)) {
            // Fields are written in the order the receiver reads them: an int count of 1, then the
            // item's name, a boolean flag and a long length of 100, after which only 10 of the 100
            // bytes follow before the socket closes.
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(1);
            out.writeUTF("cut.bin");
            out.writeBoolean(false);
            out.writeLong(100);
            out.write(new byte[10]);
        }
        // The receiver reaches end of stream with 90 bytes still owed, and this must surface as
        // the failure text.
        waitFor(() -> receiving.statusText.getText().toString().equals("Receiving failed"));
        assertEquals("Receiving failed", receiving.statusText.getText().toString());
        // The cut-off file is not counted as received.
        assertTrue(receiving.receivedFiles.isEmpty());
        receivingScreen.pause().stop().destroy();
    }
}
