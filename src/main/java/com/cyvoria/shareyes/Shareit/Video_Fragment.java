/*
 * Lists the video files known to the external media store and shows them in a two-column grid, or
 * shows an empty-state text when there are none. onCreateView picks the dark or light layout from
 * the stored preference and fills the shared static list through getAllVideos. It then shows the
 * count and attaches Gallery_Videoes_Adapter to that list, which it sorts afterwards.
 */
package com.cyvoria.shareyes.Shareit;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;

public class Video_Fragment extends Fragment {


    /**
     * Static, so every instance of the fragment shares it; each onCreateView replaces it with a
     * fresh query result.
     */
    public static ArrayList<File> allVideos = new ArrayList<>();
    public View rootView;
    public RecyclerView recyclerView;
    public TextView sizeText;
    public boolean darkMode;
    public TextView emptyText;

    /**
     * Collects file paths into a HashSet, so duplicate paths appear once and the returned order is
     * not defined. A null cursor or an empty result raises an exception that the catch absorbs, so
     * the method returns an empty list.
     */
    public ArrayList<File> getAllVideos() {
        HashSet<File> videoItems = new HashSet<>();
        String[] projection = {MediaStore.Video.VideoColumns.DATA, MediaStore.Video.Media.DISPLAY_NAME};
        Cursor cursor;

        cursor = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        try {
            // On an empty result moveToFirst returns false, and the getString call that follows
            // throws into the catch below.
            cursor.moveToFirst();
            do {
                videoItems.add(new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>(videoItems);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        darkMode = PreferencesHelpers.isDarkMode(getContext());

        if (darkMode) {

            rootView = inflater.inflate(R.layout.darkmode_fragment_video_, container,
                    false);
        }
        else {

            rootView = inflater.inflate(R.layout.fragment_video_, container,
                    false);

        }

        recyclerView = rootView.findViewById(R.id.videorcy);
        sizeText = rootView.findViewById(R.id.sizeing);
        emptyText =  rootView.findViewById(R.id.empty);

        allVideos = this.getAllVideos();
        // This linear layout is replaced by a two-column grid when videos exist.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));//Linear Items

        String text = String.valueOf(allVideos.size());
        Log.d("bataoo", "onCreateView: "+text);
        sizeText.setText(text);

        Log.d("bataoo1111", "onCreateView: "+allVideos.size());
        if(allVideos.size() > 0){

            Log.d("nitnul", "onCreateView: notnull");
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
            Gallery_Videoes_Adapter adapter = new Gallery_Videoes_Adapter(allVideos, getContext());
            recyclerView.setAdapter(adapter);
            // The adapter receives the list before it is sorted.
            recyclerView.setLayoutManager(gridLayoutManager);
            // Newest first, compared by day of last modification
            Collections.sort(allVideos, new Comparator<File>() {

                // Parses the formatted strings back into Dates, which drops the time of day.
                public DateFormat f = new SimpleDateFormat("dd/MM/yyyy", Locale.US);


                // Both files go through format and then parse with the "dd/MM/yyyy" pattern in the
                // default time zone, and o2 is compared to o1, which gives descending order. Two
                // files modified at 09:00 and 18:00 on the same day both become midnight and
                // compare as 0; Collections.sort is stable, so they keep their set order.
                @SuppressLint("NewApi")
                @Override
                public int compare(File o1, File o2) {
                    try {
                        Date date = new Date(o1.lastModified());
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String formatdate = sdf.format(date);

                        Date date1 = new Date(o2.lastModified());
                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
                        String formatdate1 = sdf1.format(date1);
                        return  Objects.requireNonNull(f.parse(formatdate1)).compareTo(f.parse(formatdate));
                    } catch (ParseException e) {
                        // Parsing text this same pattern just produced should not fail; if it
                        // does, the error is rethrown unchecked.
                        throw new IllegalArgumentException(e);
                    }
                }
            });

        }else {

            // With no videos, only the empty-state text is shown, and no adapter is attached.
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }




        return rootView;
    }


}
