/*
 * Shows the MediaDetail list from the launching intent as a vertical pager of
 * UserImageViewerFragment pages, opened at the requested index. onCreate inflates the layout,
 * styles the status bar and calls buildPager. onRequestPermissionsResult builds the pager again
 * when the first requested permission is granted. The pager, adapter, data list and positions are
 * static, so they are shared across instances and reachable from other classes.
 */
package com.cyvoria.shareyes.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cyvoria.shareyes.R;
import com.cyvoria.shareyes.adapter.UserImagesViewPagerAdapter;
import com.cyvoria.shareyes.adapter.VerticalViewPager;
import com.cyvoria.shareyes.fragment.UserImageViewerFragment;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.Objects;

public class UserImageActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    public static VerticalViewPager mViewPager;
    public static UserImagesViewPagerAdapter mAdapter;
    public static int mPreviousPos;
    public String image;
    public static final int REQUEST_CODE_EXTERNAL = 100;
    public static int pos;
    public static int position;
    public String NotDeleteVideo, deleteVideo, deleteImage, NotDeleteImage, video;
    public Toolbar toolbar;
    public static ArrayList<MediaDetail> mData;


    /**
     * Reads the "arraylist" and "position" extras and adds one fragment per item in list order. It
     * then attaches this listener and the adapter and jumps to the position without animation.
     * requireNonNull throws when the list extra is missing, get(0) needs at least one item, and
     * the position defaults to 1.
     */
    private void buildPager() {

        new MediaDetail();
        mData = getIntent().getParcelableArrayListExtra("arraylist");
        Log.d("bnbnbnmm", "buildDemoDataSet: " + Objects.requireNonNull(mData).get(0).getThumbnail());
        position = getIntent().getIntExtra("position", 1);
        Log.d("dmbvcnbvn", "buildDemoDataSet: " + position);
        mAdapter = new UserImagesViewPagerAdapter(getSupportFragmentManager());

        for (MediaDetail item : mData) {

            mAdapter.addFragment(UserImageViewerFragment.newInstance(item, this));
        }
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setAdapter(mAdapter);
        // Runs after setAdapter, because the pager needs its pages before it can move to an index.
        mViewPager.setCurrentItem(position, false);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_upload);

        mViewPager = findViewById(R.id.imageViewerPager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(getColor(R.color.darkmode));
            getWindow().getDecorView().setSystemUiVisibility(0);

        }

            buildPager();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * On API 23 and up, returns true only when read-external-storage is already granted. Otherwise
     * it starts a request under REQUEST_CODE_EXTERNAL and returns false, with the answer arriving
     * in onRequestPermissionsResult. Below API 23 it always returns true.
     */
    public boolean hasStoragePermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_EXTERNAL);
                return false;
            } else
                return true;
        } else
            return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        Log.d("smfndmnfmsdnf", "onPageSelected: " + position);
        Log.d("smfndmnfmsdnf", "onResponse: omsairam" + mData.size());



        // Keeps the index of the last selected page in the shared static field.
        mPreviousPos = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission requested.
        if (grantResults.length>0&&grantResults[0]== PackageManager.PERMISSION_GRANTED)
            buildPager();
    }


}
