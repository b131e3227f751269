package com.cyvoria.shareyes.Shareit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

    private final File root = Environment.getExternalStorageDirectory();
    private All_Tab_Acivity picker;

    @Before
    public void deviceHoldsOneOfEach() throws Exception {
        for (String name : new String[]{"DCIM/a.jpg", "Movies/b.mp4", "Music/c.mp3", "Docs/d.txt"}) {
            File file = new File(root, name);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), name.getBytes());
        }
        DeviceMedia.install();
        picker = Robolectric.buildActivity(All_Tab_Acivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View tab(Class<? extends Fragment> kind) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError("no tab " + kind.getSimpleName());
    }

    /** Taps the card of the only row of a tab's grid or list. */
    private void tapOnlyRow(Class<? extends Fragment> kind, String name) {
        RecyclerView list = (RecyclerView) findList(tab(kind));
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        TextView label = row.findViewById(kind == Songs_Fragment.class ? R.id.song_name : R.id.imgname);
        assertTrue(label.getText().toString().startsWith(name));
        row.findViewById(R.id.cardview).performClick();
    }

    private static View findList(View root) {
        if (root instanceof RecyclerView || root instanceof ListView) return root;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The checkbox of a files-tab row, tapped as a finger does (pressed while it clicks). */
    private View fileRow(String name) {
        ListView list = (ListView) findList(tab(Files_Fragment.class));
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvFileName)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError("no row " + name);
    }

    private static void tap(View box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    public void oneOfEachKindIsPickedAndSent() {
        assertFalse(All_Tab_Acivity.bSend.isEnabled());
        tapOnlyRow(Images_Fragment.class, "a.jpg");
        tapOnlyRow(Video_Fragment.class, "b.mp4");
        tapOnlyRow(Songs_Fragment.class, "c");
        tap(fileRow("Docs").findViewById(R.id.cbToBeSent));

        assertEquals("Selected (4)", All_Tab_Acivity.counting.getText().toString());
        assertTrue(All_Tab_Acivity.bSend.isEnabled());
        assertTrue(All_Tab_Acivity.cancle.isEnabled());
        assertEquals(Color.BLACK, All_Tab_Acivity.bSend.getCurrentTextColor());

        All_Tab_Acivity.bSend.performClick();
        Intent send = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReceiverActivity.class.getName(), send.getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(new File(root, "DCIM/a.jpg"), new File(root, "Movies/b.mp4"),
                        new File(root, "Music/c.mp3"), new File(root, "Docs"))),
                new HashSet<>((ArrayList<?>) send.getSerializableExtra("filesToBeSent")));
    }

    @Test
    public void uncheckingTheLastOneOrCancelEmptiesTheSelection() {
        tapOnlyRow(Images_Fragment.class, "a.jpg");
        tapOnlyRow(Images_Fragment.class, "a.jpg");
        assertEquals("Selected (0)", All_Tab_Acivity.counting.getText().toString());
        assertFalse(All_Tab_Acivity.bSend.isEnabled());
        assertFalse(All_Tab_Acivity.cancle.isEnabled());

        tap(fileRow("Docs").findViewById(R.id.cbToBeSent));
        All_Tab_Acivity.cancle.performClick();
        assertTrue(Shareit_Main_activity.filesToBeSentSet.isEmpty());
        assertEquals(All_Tab_Acivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aFolderRowOpensTheFolderAndItsFilesCanBePicked() {
        fileRow("Docs").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new File(root, "Docs").getAbsolutePath(), All_Tab_Acivity.currentDirectoryPath);
        tap(fileRow("d.txt").findViewById(R.id.cbToBeSent));
        assertEquals(Arrays.asList(new File(root, "Docs/d.txt")), Shareit_Main_activity.filesToBeSentSet);
    }
}
