/*
 * Shows the contents of one gallery folder as a grid. The folder is chosen by the "value" intent
 * extra, which indexes the static image list held by GalleryPhotoFragment; the adapter receives
 * the whole list plus that index. Like MainActivity, it picks a dark or light layout and status
 * bar from the stored preference and releases the shared video player on creation. Back press goes
 * through a static helper to a private wrapper that runs the default back behaviour.
 */
package com.cyvoria.shareyes.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvoria.shareyes.GridViewAdapter;
import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.fragment.GalleryPhotoFragment;
import com.cyvoria.shareyes.fragment.VideoViewFragment;

public class PhotosActivity extends AppCompatActivity {
    public RelativeLayout toplayout;
    public GridViewAdapter gridViewAdapter;
    public boolean isDarkMode;
    public int selectedPosition;

    @Override
    public void onBackPressed() {
        invokeBackPress(this);
    }

    /**
     * Static helper that reaches the private wrapper, so the net effect is the standard back
     * behaviour.
     */
    public static void invokeBackPress(PhotosActivity photosActivity) {
        photosActivity.superOnBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Frees the video player shared with VideoViewFragment before this screen builds its grid.
        if (VideoViewFragment.player != null) {
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }


        /**
         * Shared Preferences to get the value and activate the dark mode and as per that code for activities
         * execute the code
         */
        isDarkMode = PreferencesHelpers.isDarkMode(this);
        if (isDarkMode) {
            setContentView(R.layout.fragment__dark_tab3);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                // Resetting visibility to 0 clears the flags just set, leaving light icons over
                // the dark status bar colour.
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        } else {
            setContentView(R.layout.fragment_tab3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.WHITE);
            }
        }

        toplayout = findViewById(R.id.toplayout);
        // Top bar is forced visible in both the dark and the light layout.
        toplayout.setVisibility(View.VISIBLE);
        GridView gridFolder = findViewById(R.id.gv_folder);
        // Defaults to index 0 when the extra is missing. The static list must already hold an
        // entry at this index; the log line just below calls get first, so an out-of-range index
        // fails there.
        selectedPosition = getIntent().getIntExtra("value",0);
        Log.d("xnvbncbvxn", "onCreate: sdncnvbcxn" +GalleryPhotoFragment.al_images.get(selectedPosition).getStr_folder());
        gridViewAdapter = new GridViewAdapter(this,GalleryPhotoFragment.al_images,selectedPosition);
        gridFolder.setAdapter(gridViewAdapter);

    }
    /**
     * Calls the default back handling, which the overridden onBackPressed would otherwise bypass.
     */
    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
