/*
 * Builds a grid of photo folders from the device's MediaStore image table. fn_imagespath queries
 * every image path with its bucket name, newest first, and groups them into one Model_File per
 * bucket in the static al_images list. It then sets a fresh Adapter_PhotoFolder on the grid.
 * onCreateView must create al_images and find the grid before loading. It loads at once if storage
 * permission is already held, or asks for it, and onRequestPermissionsResult loads on a grant.
 * Tapping a folder starts PhotosActivity with the tapped position.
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
import com.cyvoria.shareyes.activity.PhotosActivity;
import com.cyvoria.shareyes.adapter.Adapter_PhotoFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryPhotoFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryPhotoFragment extends Fragment {

    public static final int REQUEST_PERMISSIONS = 100;
    /**
     * Static, so one list is shared by every instance of this class. onCreateView replaces it with
     * a new list, and fn_imagespath clears and refills it.
     */
    public static ArrayList<Model_File> al_images;
    public static final String ARG_COUNT = "param1";
    /**
     * Scratch flag for the folder search in fn_imagespath. It must be false when a load starts,
     * because the search loop does not run on an empty list.
     */
    public boolean hasFolder = false;
    public GridView gridView;
    public Adapter_PhotoFolder folderAdapter;
    public View rootView;
    public boolean darkMode;
    public RelativeLayout topLayout;

    public GalleryPhotoFragment() {

    }

    /**
     * Stores count under ARG_COUNT in the fragment's arguments bundle.
     */
    public static GalleryPhotoFragment newInstance(Integer count) {
        GalleryPhotoFragment fragment = new GalleryPhotoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Grouping keeps first-seen order. Rows A/1.jpg (bucket "A"), B/2.jpg ("B") and A/3.jpg ("A")
     * give two entries: A with [1.jpg, 3.jpg] and B with [2.jpg]. Each folder's name, image_name
     * and path come from its newest image.
     */
    public void fn_imagespath() {
        al_images.clear();

        int int_position = 0;
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name;


        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String absolutePathOfImage = null;
        String[] projection = {MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        // Sorted by DATE_TAKEN, newest first. requireNonNull throws NullPointerException if the
        // fragment is detached or the query returns null.
        cursor = Objects.requireNonNull(getActivity()).getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

        column_index_data = Objects.requireNonNull(cursor).getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        Log.d("mfndbgmdgbmx","fn_imagespath: "+column_index_folder_name);

        while (cursor.moveToNext()) {
            absolutePathOfImage = cursor.getString(column_index_data);
            Log.d("sdfdnvbvnxb","fn_imagespath: "+absolutePathOfImage);

            Log.d("jfghdgfdj","fn_imagespath: "+absolutePathOfImage.substring(absolutePathOfImage.lastIndexOf("/")));
            // The folder path is everything before the last "/": /storage/emulated/0/DCIM/a.jpg
            // gives /storage/emulated/0/DCIM.
            String folderPath = absolutePathOfImage.substring(0, absolutePathOfImage.lastIndexOf("/"));

            File imageFile = new File(absolutePathOfImage);
            Log.e("Column", absolutePathOfImage);
            Log.e("Folder", String.valueOf(cursor.getString(column_index_folder_name)));

            // Linear search by bucket name; Objects.equals also matches two null names. On a
            // match, int_position points at that folder.
            for (int i = 0; i < al_images.size(); i++) {
                if (Objects.equals(al_images.get(i).getStr_folder(), cursor.getString(column_index_folder_name))) {
                    hasFolder = true;
                    int_position = i;
                    break;
                } else {
                    hasFolder = false;
                }
            }


            if (hasFolder) {

                // Copies the folder's list, appends the path and sets the copy back, so each
                // folder's paths stay newest first.
                ArrayList<String> al_path = new ArrayList<>();
                al_path.addAll(al_images.get(int_position).getAl_imagepath());
                al_path.add(absolutePathOfImage);
                al_images.get(int_position).setAl_imagepath(al_path);


            } else {
                ArrayList<String> al_path = new ArrayList<>();
                al_path.add(absolutePathOfImage);
                Model_File obj_model = new Model_File();
                obj_model.setStr_folder(cursor.getString(column_index_folder_name));
                obj_model.setAl_imagepath(al_path);
                obj_model.setImage_name(imageFile.getName());
                obj_model.setPath(folderPath);

                al_images.add(obj_model);

            }
        }


        for (int i = 0; i < al_images.size(); i++) {

            Log.e("FOLDER", String.valueOf(al_images.get(i).getStr_folder()));

            for (int j = 0; j < al_images.get(i).getAl_imagepath().size(); j++) {

                Log.e("FILE", al_images.get(i).getAl_imagepath().get(j));

            }
        }

        // A new adapter is made on every load, so each call fully replaces what the grid shows.
        folderAdapter = new Adapter_PhotoFolder(getActivity().getApplicationContext(), al_images);
        gridView.setAdapter(folderAdapter);
        // Resets the flag so the next call starts with it false.
        hasFolder = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mColumnCount = getArguments().getInt(ARG_COUNT);
        }
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        darkMode = PreferencesHelpers.isDarkMode(Objects.requireNonNull(getActivity()));
        if (darkMode){
            rootView = inflater.inflate(R.layout.fragment__dark_tab3, container, false);
        }
        else {
            rootView = inflater.inflate(R.layout.fragment_tab3, container, false);
        }

        Log.d("krisha123", "onCreateView: image");
        al_images = new ArrayList<>();
        gridView = rootView.findViewById(R.id.gv_folder);
        topLayout = rootView.findViewById(R.id.toplayout);
        topLayout.setVisibility(View.GONE);


        // Passes the tapped grid position as "value".
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(getActivity(), PhotosActivity.class);
            intent.putExtra("value", position);
            startActivity(intent);


        });

        // Either granted storage permission is enough to load.
        if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getActivity()).getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getActivity().getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e("Else", "Else");
            fn_imagespath();
        } else {
            // Asks for both permissions when at least one needs no rationale. When both need one,
            // nothing is requested and the grid stays empty.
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
                // Acts once per result. With both granted, the folders load twice, and the clear
                // at the start keeps them from doubling. With one granted and one denied, they
                // load and the toast also shows.
                for (int grantResult : grantResults) {
                    if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        fn_imagespath();
                    } else {
                        Toast.makeText(getActivity(), "The app was not allowed to read or write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }


}
