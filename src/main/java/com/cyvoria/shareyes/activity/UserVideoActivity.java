/*
 * Plays the MediaDetail videos from the launching intent in a vertical ViewPager2, starting at the
 * requested index. Pages come from a VideoViewPagerAdapter created with the "delete" argument;
 * when the list extra is absent, no adapter is set. Pausing the activity releases the player held
 * statically by VideoViewFragment. The pager, adapter and list are static and shared across
 * instances.
 */
package com.cyvoria.shareyes.activity;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.adapter.VideoViewPagerAdapter;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.MediaDetail;

import java.io.File;
import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.M)
public class UserVideoActivity extends AppCompatActivity implements View.OnScrollChangeListener {

    public static ViewPager2 videosViewPager;

    public static VideoViewPagerAdapter videosAdapter;
    public static ArrayList<MediaDetail> videoItems;
    public int startPosition;
    public File dir;
    public String mp4Url;
    public int newposition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_pager_activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(0);

        }


        videoItems = getIntent().getParcelableArrayListExtra("arraylist");
        // Read and only logged in this class.
        mp4Url = getIntent().getStringExtra("mp4uRL");

        Log.d("jcbnvncnb", "onCreate: " + mp4Url);


        // The position defaults to 1 when the extra is missing. The log below then needs the list
        // to have an item at that index; without a list it is skipped.
        startPosition = getIntent().getIntExtra("position", 1);

        if (videoItems != null)
            Log.d("esbdcdmbnsmb", "onCreate: " + videoItems.get(startPosition).getMp4_url());


        videosViewPager = findViewById(R.id.viewPagerVideos);
        // Registered before the adapter is set. When the selected position equals the list size,
        // the adapter is asked to update the fragment at that position.
        videosViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.M)
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (position == videoItems.size()) {
                    videosAdapter.updateFragment(position);


                }

            }
        });

        if (videoItems != null) {

            // Orientation, adapter and start index are applied only when the list extra exists.
            // The start page is set without animation after the adapter, so the pager already has
            // pages to move to.
            videosViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            videosAdapter = new VideoViewPagerAdapter(UserVideoActivity.this, videoItems, "delete");
            videosViewPager.setAdapter(videosAdapter);
            videosViewPager.setCurrentItem(startPosition, false);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

    }

    @Override
    public void onPause() {
        // Releasing in onPause stops playback as soon as another screen covers this one, not only
        // when the activity is destroyed.
        super.onPause();
        SimpleExoPlayer player = VideoViewFragment.player;
        if (player != null) {

            player.release();
        }
    }

}
