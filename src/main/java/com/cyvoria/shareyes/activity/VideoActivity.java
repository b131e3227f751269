/*
 * Shows a grid of videos from the list held statically by GalleryVideoFragment, passing the
 * "value" extra index to VideoViewAdapter. onCreate first releases any player left in
 * VideoViewFragment. It then picks the dark or light layout and status bar styling and binds the
 * adapter to the grid.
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

import com.cyvoria.shareyes.PreferencesHelpers;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.VideoViewAdapter;
import com.cyvoria.shareyes.fragment.GalleryVideoFragment;
import com.cyvoria.shareyes.fragment.VideoViewFragment;

public class VideoActivity extends AppCompatActivity {


    public VideoViewAdapter videoAdapter;
    public int selectedPosition;
    public RelativeLayout topLayout;
    public boolean darkMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Releasing before the layout is set stops playback left over from a video pager screen.
        if (VideoViewFragment.player != null) {
            Log.d("djbncvbcxnb", "onCreateView: nvcnxbvncbnvcx");
            VideoViewFragment.player.release();
        }
        darkMode = PreferencesHelpers.isDarkMode(this);
        // Both layouts must contain toplayout and gv_folder, because the same lookups follow
        // either branch.
        if (darkMode) {

            setContentView(R.layout.fragment__dark_tab2);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(getColor(R.color.darkmode));
                getWindow().getDecorView().setSystemUiVisibility(0);

            }
        } else {

            setContentView(R.layout.fragment_tab2);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(Color.WHITE);
            }


        }

        topLayout = findViewById(R.id.toplayout);
        topLayout.setVisibility(View.VISIBLE);
        GridView gridFolder = findViewById(R.id.gv_folder);
        // Defaults to 0, the first item, when the launching intent has no "value" extra.
        selectedPosition = getIntent().getIntExtra("value", 0);
        this.videoAdapter = new VideoViewAdapter(this, GalleryVideoFragment.al_video, selectedPosition);
        gridFolder.setAdapter(videoAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
