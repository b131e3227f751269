/*
 * Drives the history screens through Robolectric. history() writes files into folders under
 * external storage, and open() taps a card on the history choice screen and builds the list
 * activity from the intent it started. row() finds a file's row by its adapter position. Each test
 * seeds files first, then opens a list, then acts on rows, because row() reads the list activity's
 * items and recycler view. HomeTest.ready sets the gates that decide whether send goes straight to
 * ReceiverActivity or through a dialog.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyvoria.shareyes.Jobs;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 7: the history of received and sent files, and sending from it again. An image row's picture
 * (ImageView.setImageURI on the file) is decoded by ImageDecoder, which needs native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryTest {

    /**
     * Writes a file whose content is its own name's bytes, so "r.mp4" holds those five characters;
     * this is enough for rows that decode nothing.
     */
    static File history(String folder, String name) throws Exception {
        return history(folder, name, name.getBytes());
    }

    /**
     * Creates the parent folders if they are absent and overwrites any earlier file at that path.
     * The returned file lets tests compare it with what the send intent carries.
     */
    static File history(String folder, String name, byte[] content) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
        return file;
    }

    /**
     * Received files live in a folder named after the app's name string; QrTransferTest reads a
     * received file back from the same folder.
     */
    static String received() {
        return RuntimeEnvironment.getApplication().getString(R.string.app_name);
    }

    /** Opens the history choice and taps one of its cards. */
    static SendAnywhere_SendReceivie_Activity open(boolean receivedCard) {
        SendAnywhere_History_activity choice = Robolectric.buildActivity(SendAnywhere_History_activity.class).setup().get();
        (receivedCard ? choice.receiveCard : choice.sendCard).performClick();
        // The click only records the started intent, so the list activity is built by hand from
        // that intent, extras included.
        Intent intent = shadowOf(choice).getNextStartedActivity();
        SendAnywhere_SendReceivie_Activity list = Robolectric.buildActivity(SendAnywhere_SendReceivie_Activity.class, intent).setup().get();
        // Lets posted loading work finish before callers read the adapter or its count.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The row of a file, scrolled into view. */
    static View row(SendAnywhere_SendReceivie_Activity screen, String name) {
        // Searches the activity's item list rather than the recycler's children, because rows off
        // screen have no view yet.
        for (int i = 0; i < screen.galleryItems.size(); i++) {
            if (screen.galleryItems.get(i).getFilesname().equals(name)) {
                // Scrolling and then letting 100 ms pass lays the row out, so
                // findViewHolderForAdapterPosition returns a holder instead of null.
                screen.historyList.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View row = screen.historyList.findViewHolderForAdapterPosition(i).itemView;
                // Checks that the bound row shows the same name, so a mismatch between items and
                // adapter fails here.
                assertEquals(name, ((TextView) row.findViewById(R.id.song_name)).getText().toString());
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void receivedFilesArePickedAndSentAgain() throws Exception {
        // All three gates are open, so send starts ReceiverActivity directly instead of showing a
        // dialog.
        HomeTest.ready(true, true, true);
        // Only the photo gets real image bytes from Jobs.png(), because its row decodes a picture.
        File photo = history(received(), "q.png", Jobs.png());
        File video = history(received(), "r.mp4");
        File doc = history(received(), "s.txt");
        // A file in the dot folder belongs to sent history. It must not show among received files,
        // which is why the count below is 3, not 4.
        history(".SendAnywhere", "t.mp3");

        SendAnywhere_SendReceivie_Activity screen = open(true);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Receivedfiles), screen.statusText.getText().toString());
        assertEquals(3, screen.historyList.getAdapter().getItemCount());
        View photoRow = row(screen, "q.png");
        // A drawable is present only if the thumbnail decoded, which needs the class's native
        // graphics mode.
        assertNotNull(((ImageView) photoRow.findViewById(R.id.album_art_image_view)).getDrawable());
        photoRow.findViewById(R.id.cbToBeSent).performClick();
        row(screen, "r.mp4").findViewById(R.id.cbToBeSent).performClick();
        row(screen, "s.txt").findViewById(R.id.cbToBeSent).performClick();
        // Each checkbox click adds one file, so three clicks give "Selected (3)" on the static
        // counter and enable send.
        assertEquals("Selected (3)", SendAnywhere_SendReceivie_Activity.counting.getText().toString());
        assertTrue(SendAnywhere_SendReceivie_Activity.bSend.isEnabled());

        SendAnywhere_SendReceivie_Activity.bSend.performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), send.getComponent().getClassName());
        // containsAll is used because the order of the sent list is not asserted.
        assertTrue(((ArrayList<?>) send.getSerializableExtra("filesToBeSent")).containsAll(Arrays.asList(photo, video, doc)));

        // Tapping the row's layout rather than its checkbox opens the file with a content URI and
        // a wildcard type.
        row(screen, "s.txt").findViewById(R.id.layout).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals("content", view.getData().getScheme());
        assertEquals("*/*", view.getType());

        // The send card lists the dot folder, whose single file is t.mp3.
        SendAnywhere_SendReceivie_Activity sent = open(false);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sentfiles), sent.statusText.getText().toString());
        assertEquals(1, sent.historyList.getAdapter().getItemCount());
        row(sent, "t.mp3");
    }

    @Test
    public void anEmptyHistorySaysSo() {
        // No files are written and ready() is not called, so the received folder holds nothing.
        SendAnywhere_SendReceivie_Activity empty = open(true);
        assertEquals("No Received History Found", empty.emptyText.getText().toString());
        assertEquals(View.GONE, empty.buttonsLayout.getVisibility());
    }

    @Test
    public void sendingWithAGateClosedOffersPermissionActivity() throws Exception {
        // Wi-Fi off closes a gate, so send shows a dialog instead of starting ReceiverActivity.
        HomeTest.ready(true, false, true);
        history(received(), "r.mp4");
        SendAnywhere_SendReceivie_Activity screen = open(true);
        row(screen, "r.mp4").findViewById(R.id.cbToBeSent).performClick();
        SendAnywhere_SendReceivie_Activity.bSend.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button leads on to Permission_activity with the "history" extra, which
        // names the flow to resume.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Permission_activity.class.getName(), next.getComponent().getClassName());
        assertEquals("history", next.getStringExtra("history"));
    }
}
