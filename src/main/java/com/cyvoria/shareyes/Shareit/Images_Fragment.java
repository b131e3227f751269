/*
 * The list is built in onCreateView. It queries MediaStore on the calling thread for each image's
 * file path, wraps each path in a File, shows the empty label when nothing comes back, and hands
 * the list to a two-column grid.
 */
package com.cyvoria.shareyes.Shareit;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The images tab: every image file MediaStore knows of, in a grid of GalleryImages_Adapter.
 */
public class Images_Fragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public TextView emptyText;

    /**
     * The query has no selection or sort order, so rows come back in whatever order the provider
     * uses. A null cursor gives an empty list. getContext must be non-null, so the fragment must
     * be attached.
     */
    public ArrayList<File> getAllImages() {
        ArrayList<File> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                images.add(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
            }
            cursor.close();
        }
        return images;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PreferencesHelpers.isDarkMode(getContext())) {
            rootView = inflater.inflate(R.layout.darkmode_fragment_images_, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_images_, container, false);
        }
        recyclerView = rootView.findViewById(R.id.imagercy);
        emptyText = rootView.findViewById(R.id.empty);

        ArrayList<File> images = getAllImages();
        // The label is only ever made visible here, never hidden, so it relies on the layout's
        // starting visibility.
        if (images.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }
        // Two columns, so for example five images fill three rows, with the last row half full.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(new GalleryImages_Adapter(images, getContext()));
        return rootView;
    }
}
