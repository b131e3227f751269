package com.cyvoria.shareyes.Shareit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;

/**
 * Browses external storage one directory at a time. The adapter and the two labels are static so
 * that FileListAdapter can update them while navigating.
 */
public class Files_Fragment extends Fragment {

    public boolean darkMode;
    public View rootView;
    public HorizontalScrollView folderScroll;
    public static FileListAdapter fileListAdapter;
    public static TextView tvFolderEmpty, tvCurrentFolder;
    public ListView listView;


    /**
     * Returns the non-hidden entries of path in listing order. As a side effect it shows or hides
     * the empty-folder label, so tvFolderEmpty must already be set in onCreateView. A folder that
     * cannot be read lists as empty.
     */
    public static File[] getVisibleFiles(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) files = new File[0];
        int count = 0;

        // The first pass only counts, so the result array gets its exact size. For example, 5
        // entries with 2 hidden give an array of 3.
        for (File f : files) {
            if (!f.isHidden()) { // Don't include hidden files
                ++count;
            }
        }

        // A folder whose entries are all hidden also counts as empty.
        if (count == 0) { // It means the directory is empty.
            tvFolderEmpty.setVisibility(View.VISIBLE);
        } else { // There are files in the directory
            tvFolderEmpty.setVisibility(View.INVISIBLE);
        }

        File[] returnedFiles = new File[count];


        int j = 0;

        for (File file : files) {
            if (!file.isHidden()) {
                returnedFiles[j++] = file;
            }
        }

        return returnedFiles;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        darkMode = PreferencesHelpers.isDarkMode(getContext());


        // The layout is chosen once per view creation, so a theme change shows only when the view
        // is recreated.
        if (darkMode)
            rootView = inflater.inflate(R.layout.darkmode_fragment_files_, container, false);
        else
            rootView = inflater.inflate(R.layout.fragment_files_, container, false);

        listView = rootView.findViewById(R.id.lvFiles);
        tvFolderEmpty = rootView.findViewById(R.id.tvFolderEmpty);
        tvCurrentFolder = rootView.findViewById(R.id.tvCurrentFolder);
        folderScroll = rootView.findViewById(R.id.hsvFolderScroll);


        //Call the getVisibleFiles method to get a list of files which are not hidden as they should be displayed to the user and not all of them

        All_Tab_Acivity.currentDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();      //Specifies the current directory path

        //Put this list in fileListAdaptor
        fileListAdapter = new FileListAdapter(getContext(), R.layout.file_list_item, getVisibleFiles(All_Tab_Acivity.currentDirectoryPath));
        listView.setAdapter(fileListAdapter);      //Sets the list of visible files to be displayed in the listView

        tvCurrentFolder.setText(All_Tab_Acivity.currentDirectoryPath);

        //Go to previous directory when the user clicks back button
        rootView.setFocusableInTouchMode(true);
        // The root view needs focus to receive key events, including the back key handled below.
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {

                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // When pressed back button. The following code will be called
                    if (i == KeyEvent.KEYCODE_BACK) {

                        Log.d("tellmee", "onKey: " + All_Tab_Acivity.currentDirectoryPath);

                        String homeDirectoryPath = Environment.getExternalStorageDirectory().getAbsolutePath();      //Gets the storage root path

                        // At the storage root, back opens the main activity instead of climbing
                        // further.
                        if (All_Tab_Acivity.currentDirectoryPath.equals(homeDirectoryPath)) { //It means that the user is already at level 0
                            Intent main = new Intent(getContext(), Shareit_Main_activity.class);
                            startActivity(main);
                        } else {
                            // The parent is everything before the last '/'. For example,
                            // "/storage/emulated/0/DCIM/Camera" becomes
                            // "/storage/emulated/0/DCIM". The list must be built before the next
                            // line changes the path, or the view would go up two levels.
                            fileListAdapter.files = getVisibleFiles(All_Tab_Acivity.currentDirectoryPath.substring(0, All_Tab_Acivity.currentDirectoryPath.lastIndexOf('/')));  //Changes the files to be displayed in the listView
                            All_Tab_Acivity.currentDirectoryPath = All_Tab_Acivity.currentDirectoryPath.substring(0, All_Tab_Acivity.currentDirectoryPath.lastIndexOf('/'));   //Changes the directory path with parent directory path (one level up)

                            fileListAdapter.notifyDataSetChanged();
                            tvCurrentFolder.setText(All_Tab_Acivity.currentDirectoryPath);

                        }
                        // Returning true consumes the back key so nothing else acts on it.
                        return true;
                    }
                }
                return false;
            }
        });

        tvCurrentFolder.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Posting delays the scroll until the new text is laid out. fullScroll then sees
                // the new width and keeps the deepest folder name visible.
                folderScroll.post(new Runnable() {
                    @Override
                    public void run() {
                        folderScroll.fullScroll(View.FOCUS_RIGHT);
                    }
                });

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return rootView;
    }
}
