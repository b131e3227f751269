/*
 * Tests All_Tab_Acivity, the picker whose image, video, song and file tabs share one selection.
 * Before each test, four files are written under external storage, DeviceMedia.install() runs and
 * a picker is built. Taps on rows feed static state: the counter, the send and cancel views and
 * Shareit_Main_activity.filesToBeSentSet, which the assertions read. Send starts ReceiverActivity
 * with the picked files. The helpers find a tab's fragment, tap the one row of a recycler list,
 * find a file-list row by name and tap with the pressed state set.
 */
package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.DeviceMedia;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.extra.receiver.ReceiverActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Job 3: picking images, videos, songs and files in All_Tab_Acivity. */
@RunWith(RobolectricTestRunner.class)
public class PickTest {

    /**
     * The picker reads the same root, so the files built here compare equal to those in its
     * intents.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private All_Tab_Acivity picker;

    @Before
    public void deviceHoldsOneOfEach() throws Exception {
        // One file of each kind, each in its own folder and holding its path's bytes. The file tab
        // lists the Docs folder itself.
        for (String name : new String[]{"DCIM/a.jpg", "Movies/b.mp4", "Music/c.mp3", "Docs/d.txt"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        DeviceMedia.install();
        picker = Robolectric.buildActivity(All_Tab_Acivity.class).setup().get();
        // Idles so the tabs finish loading their lists before the tests read them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tabs are found by class in the fragment manager because the test holds no reference to them;
     * the lookup fails if a tab was never added.
     */
    private <T extends Fragment> T tab(Class<T> kind) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return kind.cast(fragment);
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /** Taps the card of the only row of a tab's list. */
    private void tapOnlyRow(RecyclerView list, String name) {
        // Exactly one row is required, so it is the list's first child.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        // Song rows label their name in a different view than image and video rows.
        TextView label = row.findViewById(list.getAdapter() instanceof SongsAdapter ? R.id.song_name : R.id.imgname);
        // The name is matched by prefix, so the song test can pass "c" for c.mp3.
        assertTrue(label.getText().toString().startsWith(name));
        row.findViewById(R.id.cardview).performClick();
    }

    /**
     * Only the list's current children are searched, so the wanted row must already be laid out.
     */
    private View fileRow(String name) {
        ListView list = tab(Files_Fragment.class).listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvFileName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    /** A finger's tap: the box is pressed while it clicks (FileListAdapter acts on pressed taps only). */
    private static void tap(View box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    public void oneOfEachKindIsPickedAndSent() {
        // Nothing is picked yet, so send starts disabled.
        assertFalse(All_Tab_Acivity.bSend.isEnabled());
        tapOnlyRow(tab(Images_Fragment.class).recyclerView, "a.jpg");
        tapOnlyRow(tab(Video_Fragment.class).recyclerView, "b.mp4");
        tapOnlyRow(tab(Songs_Fragment.class).recyclerView, "c");
        // The Docs folder's box needs the pressed tap; a plain performClick would not select it.
        tap(fileRow("Docs").findViewById(R.id.cbToBeSent));

        // Four taps across four tabs add to one shared count.
        assertEquals("Selected (4)", All_Tab_Acivity.counting.getText().toString());
        assertTrue(All_Tab_Acivity.bSend.isEnabled());
        assertTrue(All_Tab_Acivity.cancle.isEnabled());
        assertEquals(Color.BLACK, All_Tab_Acivity.bSend.getCurrentTextColor());
        // The backgrounds the adapters set show as they are, no theme tint over them.
        assertNull(All_Tab_Acivity.bSend.getBackgroundTintList());
        assertNull(All_Tab_Acivity.cancle.getBackgroundTintList());

        All_Tab_Acivity.bSend.performClick();
        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), send.getComponent().getClassName());
        // Compared as sets because the order of the sent list is not asserted. The fourth entry is
        // the Docs folder, not d.txt.
        assertEquals(new HashSet<>(Arrays.asList(new File(root, "DCIM/a.jpg"), new File(root, "Movies/b.mp4"),
                        new File(root, "Music/c.mp3"), new File(root, "Docs"))),
                new HashSet<>((ArrayList<?>) send.getSerializableExtra("filesToBeSent")));
    }

    @Test
    public void uncheckingTheLastOneOrCancelEmptiesTheSelection() {
        tapOnlyRow(tab(Images_Fragment.class).recyclerView, "a.jpg");
        // A second tap on the same card unselects it, which brings the count back to 0 and
        // disables both buttons.
        tapOnlyRow(tab(Images_Fragment.class).recyclerView, "a.jpg");
        assertEquals("Selected (0)", All_Tab_Acivity.counting.getText().toString());
        assertFalse(All_Tab_Acivity.bSend.isEnabled());
        assertFalse(All_Tab_Acivity.cancle.isEnabled());

        tap(fileRow("Docs").findViewById(R.id.cbToBeSent));
        // Cancel empties the shared set, starts a new picker and finishes this one.
        All_Tab_Acivity.cancle.performClick();
        assertTrue(Shareit_Main_activity.filesToBeSentSet.isEmpty());
        assertEquals(All_Tab_Acivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aDeviceWithoutVideosSaysSo() throws Exception {
        // The video is deleted before a fresh picker replaces the one built in @Before, so the new
        // video tab finds nothing.
        Files.delete(new File(root, "Movies/b.mp4").toPath());
        picker = Robolectric.buildActivity(All_Tab_Acivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab(Video_Fragment.class).emptyText.getVisibility());
    }
}
