/*
 * Builds a grid of video folders from the MediaStore video table. fn_videopath reads each video
 * path with its bucket name, newest first, and groups them into one Model_File per bucket in the
 * static al_video list. It then sets a new Adapter_VideoFolder on the grid. onCreateView finds the
 * grid and creates al_video before loading. It loads at once if a storage permission is held or
 * requests both, and onRequestPermissionsResult loads on each grant. Tapping a folder starts
 * VideoActivity with the tapped position.
 */
package com.cyvoria.shareyes.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvoria.shareyes.Model_File;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.activity.VideoActivity;
import com.cyvoria.shareyes.adapter.Adapter_VideoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A simple {@link Fragment} subclass that lists video folders.
 */
public class GalleryVideoFragment extends Fragment {

    public static final int REQUEST_PERMISSIONS = 100;
    /**
     * Static and shared by all instances. onCreateView replaces it, and fn_videopath clears and
     * refills it.
     */
    public static ArrayList<Model_File> al_video;
    /**
     * Must be false when a load starts, because the search loop never runs while al_video is
     * empty.
     */
    public boolean hasFolder = false;
    public GridView gridView;
    public Adapter_VideoFolder folderAdapter;
    public View rootView;
    public boolean darkMode;
    public RelativeLayout topLayout;

    public GalleryVideoFragment() {

    }

    /**
     * Example grouping: newest-first rows Cam/a.mp4, Dl/b.mp4 and Cam/c.mp4 give Cam with [a.mp4,
     * c.mp4], then Dl with [b.mp4]. No folder path is stored, and each folder's video_name comes
     * from its newest video.
     */
    public void fn_videopath() {
        al_video.clear();

        int int_position = 0;
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;


        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String absolutePathOfVideo = null;
        // The Images.Media constants here name columns that the video table shares: the file path,
        // the bucket name and the date taken, which the query sorts on, newest first.
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};


        // requireNonNull throws NullPointerException if the fragment is detached or the query
        // returns null.
        cursor = Objects.requireNonNull(getActivity()).getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");


        column_index_data = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

        while (cursor.moveToNext()) {
            absolutePathOfVideo = cursor.getString(column_index_data);



            File videoFile = new File(absolutePathOfVideo);


            // Linear search by bucket name; a match sets int_position to that folder.
            for (int i = 0; i < al_video.size(); i++) {
                if (Objects.equals(al_video.get(i).getStr_folder(), cursor.getString(column_index_folder_name))) {
                    hasFolder = true;
                    int_position = i;
                    break;
                } else {
                    hasFolder = false;
                }
            }
            Log.d("fkjgh","fn_videopath: "+al_video.size());

            if (hasFolder) {


                // Copying, appending and setting the list back keeps each folder's paths newest
                // first.
                ArrayList<String> al_path = new ArrayList<>();
                Log.d("mnfmngmgngm","fn_videopath: "+al_path.size());
                al_path.addAll(al_video.get(int_position).getAl_videopath());
                al_path.add(absolutePathOfVideo);
                al_video.get(int_position).setAl_videopath(al_path);



            } else {
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(absolutePathOfVideo);
                Model_File obj_model = new Model_File();
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_videopath(al_path);
                obj_model.setVideo_name(videoFile.getName());



                al_video.add(obj_model);


            }
        }



        for (int i = 0; i < al_video.size(); i++) {

            Log.e("FOLDER", String.valueOf(al_video.get(i).getStr_folder()));

            for (int j = 0; j < al_video.get(i).getAl_videopath().size(); j++) {

                Log.e("FILE", al_video.get(i).getAl_videopath().get(j));

            }
        }

        // A new adapter on every load, replacing what the grid shows.
        folderAdapter = new Adapter_VideoFolder(getActivity().getApplicationContext(), al_video);
        gridView.setAdapter(folderAdapter);
        // Leaves the flag false for the next load.
        hasFolder = false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        darkMode = PreferencesHelpers.isDarkMode(Objects.requireNonNull(getActivity()));
        if (darkMode){
            rootView = inflater.inflate(R.layout.fragment__dark_tab2, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_tab2, container, false);
        }
        Log.d("krisha123", "onCreateView: vide");
        topLayout = rootView.findViewById(R.id.toplayout);
        topLayout.setVisibility(View.GONE);
        gridView = rootView.findViewById(R.id.gv_folder);
        al_video = new ArrayList<>();


        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // Passes the tapped grid position as "value".
            Intent intent = new Intent(getActivity().getApplicationContext(), VideoActivity.class);
            intent.putExtra("value", position);
            startActivity(intent);


        });

        // Either storage permission being granted is enough to load.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()).getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Else", "Else");
            fn_videopath();

        } else {
            // Requests both when at least one needs no rationale. If both need one, nothing is
            // asked and the grid stays empty.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) || !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {

                // The fragment's own request, so the answer reaches its onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
            }
        }

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS: {
                // Runs once per result. Two grants load twice, and the clear keeps the list from
                // doubling. A mixed answer both loads and shows the toast.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        fn_videopath();
                    } else {
                        Toast.makeText(getActivity(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
}
