/*
 * Feeds a ListView with one row per File from an array, showing its name, a folder or media-type
 * icon and a checkbox bound to the shared Shareit_Main_activity.filesToBeSentSet. Tapping a folder
 * row swaps the array for that folder's visible children through Files_Fragment.getVisibleFiles,
 * records the path in All_Tab_Acivity.currentDirectoryPath and redraws. The adapter itself walks
 * down the tree, while Files_Fragment walks back up by trimming that same path. Ticking a box adds
 * or removes the file in the shared set, then restyles All_Tab_Acivity's send and cancel buttons
 * and its selection counter from the set's size.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.net.URLConnection;

public class FileListAdapter extends ArrayAdapter<File> {

    public Context context;
    public boolean darkMode;
    /**
     * Holds the current listing. getCount and getView read this field rather than the array given
     * to the superclass, so replacing it and calling notifyDataSetChanged is how the shown folder
     * changes.
     */
    public File files[];

    public FileListAdapter(Context context, int resourceId, File[] files) {
        super(context, resourceId, files);
        this.context = context;
        this.files = files;
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @NonNull
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The preference is read on every call but only chooses the layout when a new row has to
        // be inflated; a recycled view keeps whichever layout it was built with.
        darkMode = PreferencesHelpers.isDarkMode(context);

        Log.d("valuebatao", "getView: " + darkMode);
        if (darkMode) {

            //for darkmode
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.darkmode_file_list_item, null);
            }
        } else {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.file_list_item, null);
            }
        }

        // Index i stays below files.length because getCount reports that length.
        final File file = files[i];

        Log.d("filebatao", "getView: " + file);

        if (file != null) {
            final TextView tvFileName = view.findViewById(R.id.tvFileName);
            final ImageView ivFileType = view.findViewById(R.id.ivFileType);
            final CheckBox cbToBeSent = view.findViewById(R.id.cbToBeSent);

            tvFileName.setText(file.getName());
            Log.d("nameing", "getView: " + file.getName());
            if (file.isDirectory()) { // Display different image files and folders
                ivFileType.setImageResource(R.drawable.ic_folder);
            } else {
                // Despite the name this holds a MIME type guessed from the name's extension, e.g.
                // "photo.jpg" gives "image/jpeg" and takes the image branch. A name with no known
                // extension gives null and falls to the generic icon.
                String extension = URLConnection.guessContentTypeFromName(file.getName());

                if (extension == null) {
                    ivFileType.setImageResource(R.drawable.ic_style);
                } else if (extension.startsWith("image")) {
                    ivFileType.setImageResource(R.drawable.ic_image);
                } else if (extension.startsWith("audio")) {
                    ivFileType.setImageResource(R.drawable.ic_audiotrack);
                } else if (extension.startsWith("video")) {
                    ivFileType.setImageResource(R.drawable.ic_videocam);
                } else {
                    ivFileType.setImageResource(R.drawable.ic_style);
                }
            }

            // The box mirrors set membership, so selections made in other tabs show here. File
            // equality compares paths, so a File for the same path found again counts as already
            // chosen.
            if (Shareit_Main_activity.filesToBeSentSet.contains(file))
                cbToBeSent.setChecked(true);
            else {
                cbToBeSent.setChecked(false);
            }

            // A directory tap descends into it; a tap on a plain file only rewrites the folder
            // label with the unchanged current path.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (file.isDirectory()) {
                        // getVisibleFiles also shows or hides Files_Fragment's empty-folder label,
                        // so that fragment's views must already exist.
                        files = Files_Fragment.getVisibleFiles(file.getAbsolutePath());
                        All_Tab_Acivity.currentDirectoryPath = file.getAbsolutePath();
                        All_Tab_Acivity.currentDirectoryPath = file.getAbsolutePath();
                        Log.d("bataofiles1233", "onClick: " + All_Tab_Acivity.currentDirectoryPath);
                        // Makes the ListView re-read getCount and redraw its rows from the new
                        // array.
                        notifyDataSetChanged();
                    }
                    Files_Fragment.tvCurrentFolder.setText(All_Tab_Acivity.currentDirectoryPath);
                }
            });

            cbToBeSent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @SuppressLint("ResourceAsColor")
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {


                    Log.d("aayaisme", "onCheckedChanged: ismeaaya");
                    // Only user touches change the selection. The setChecked calls above run while
                    // the listener from the row's previous binding is still attached, and
                    // isPressed is false for them, so they leave the set alone.
                    if (compoundButton.isPressed()) {


                        if (isChecked) {
                            Shareit_Main_activity.filesToBeSentSet.add(file);
                            Log.d("kk", "onCheckedChanged: kjkjkjjk");
                            Drawable myIcon1 = context.getResources().getDrawable(R.drawable.sendingbordr);
                            All_Tab_Acivity.bSend.setBackground(myIcon1);
                            Drawable myIcon = context.getResources().getDrawable(R.drawable.canclebordr);
                            All_Tab_Acivity.cancle.setBackground(myIcon);
                            All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.black));
                            All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.black));

                            All_Tab_Acivity.cancle.setEnabled(true);

                        } else {
                            if (Shareit_Main_activity.filesToBeSentSet.contains(file))
                                Shareit_Main_activity.filesToBeSentSet.remove(file);
                        }

                        // The buttons follow the set's size after the change, not this row alone.
                        // For example, with two files chosen, unticking one leaves size 1, so both
                        // buttons stay enabled with bordered backgrounds and black text. Unticking
                        // the last gives size 0, which disables both and switches them to
                        // buttonbordr with white text.
                        if (Shareit_Main_activity.filesToBeSentSet.size() > 0) {
                            All_Tab_Acivity.bSend.setEnabled(true);
                            All_Tab_Acivity.cancle.setEnabled(true);

                            Drawable myIcon1 = context.getResources().getDrawable(R.drawable.canclebordr);
                            All_Tab_Acivity.cancle.setBackground(myIcon1);
                            All_Tab_Acivity.cancle.setEnabled(true);
                            All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.black));
                            All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.black));
                            Drawable myIcon = context.getResources().getDrawable(R.drawable.sendingbordr);
                            All_Tab_Acivity.bSend.setBackground(myIcon);
                            Log.d("size122", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());
                        } else {
                            All_Tab_Acivity.bSend.setEnabled(false);
                            All_Tab_Acivity.cancle.setEnabled(false);

                            Drawable myIcon1 = context.getResources().getDrawable(R.drawable.buttonbordr);
                            All_Tab_Acivity.cancle.setBackground(myIcon1);
                            All_Tab_Acivity.cancle.setEnabled(false);
                            All_Tab_Acivity.cancle.setTextColor(context.getResources().getColor(R.color.white));
                            All_Tab_Acivity.bSend.setTextColor(context.getResources().getColor(R.color.white));
                            Drawable myIcon = context.getResources().getDrawable(R.drawable.buttonbordr);
                            All_Tab_Acivity.bSend.setBackground(myIcon);
                            Log.d("size", "onCheckedChanged: " + Shareit_Main_activity.filesToBeSentSet.size());

                        }
                        // Shows the shared total, e.g. "Selected (3)", including files picked in
                        // the gallery adapters.
                        All_Tab_Acivity.counting.setText("Selected (" + Shareit_Main_activity.filesToBeSentSet.size() + ")");
                    }
                }
            });

        }
        return view;
    }

}
