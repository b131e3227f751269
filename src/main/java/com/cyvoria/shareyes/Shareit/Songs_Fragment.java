/*
 * Builds the songs list. onCreateView inflates the light or dark layout, then queries MediaStore
 * during inflation, on the calling thread. Each SongsModel becomes an Audio holding its path,
 * title, album and album id for SongsAdapter. When the query finds nothing, the empty text is
 * shown, and the adapter is still set.
 */
package com.cyvoria.shareyes.Shareit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;

import java.util.ArrayList;

/**
 * The songs tab: the external songs from SongUtils.getSongList, listed through SongsAdapter.
 */
public class Songs_Fragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    public TextView emptyText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (PreferencesHelpers.isDarkMode(getContext())) {
            rootView = inflater.inflate(R.layout.darkmode_fragment_songs_, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_songs_, container, false);
        }
        recyclerView = rootView.findViewById(R.id.songrcy);
        emptyText = rootView.findViewById(R.id.empty);

        ArrayList<Audio> songs = new ArrayList<>();
        // false queries external storage and null means no filter, so every row is listed. The
        // type field is not checked, so ringtones, alarms and notifications appear next to music.
        for (SongsModel song : SongUtils.getSongList(getContext(), false, null)) {
            // SongsAdapter builds the album art from the album id.
            songs.add(new Audio(song.path, song.title, song.album, song.albumId));
        }
        // The empty text is only ever made visible here; its starting visibility comes from the
        // layout.
        if (songs.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new SongsAdapter(songs, getContext()));
        return rootView;
    }
}
