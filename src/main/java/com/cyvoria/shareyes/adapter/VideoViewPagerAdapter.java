/*
 * Supplies ViewPager2 pages, one VideoViewFragment per MediaDetail in mediaList, each built with
 * the current mp4Url, viewMode and activity. Page ids come from each item's hashCode, so pages
 * keep their state when the list changes. Every fragment that createFragment builds is also
 * appended to fragments. updateFragment reads that list by index. removeFragment removes the item
 * from mediaList by position and the fragment from fragments by identity, then refreshes the
 * pages.
 */
package com.cyvoria.shareyes.adapter;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;

public class VideoViewPagerAdapter extends FragmentStateAdapter {
    /**
     * The caller's own list, so removeFragment changes it for the caller as well.
     */
    public final ArrayList<MediaDetail> mediaList;
    public final String viewMode;
    public String mp4Url;
    public final Activity activity;
    /**
     * Filled in creation order by createFragment; updateFragment looks fragments up here by page
     * position.
     */
    public final ArrayList<Fragment> fragments =new ArrayList<>();

    public VideoViewPagerAdapter(FragmentActivity fa, ArrayList<MediaDetail> mediaList, String viewMode) {
        super(fa);
        this.mediaList = mediaList;
        this.viewMode = viewMode;
        this.activity = fa;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // mp4Url is read only when a page is created, so changing it later does not affect
        // pages that already exist.
        VideoViewFragment fragment = VideoViewFragment.newInstance(mediaList.get(position),mp4Url,viewMode,activity);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public long getItemId(int position) {

        return mediaList.get(position).hashCode();
    }

    @Override
    public boolean containsItem(long itemId) {
        // Matches getItemId, so pages keep their fragments and saved state across data changes.
        for (MediaDetail media : mediaList) {
            if (media.hashCode() == itemId) return true;
        }
        return false;
    }

    public void removeFragment(Fragment fragment, int position)
    {
        Log.d("dmvmbvncvb", "removeFragment: "+position);
        // Items after this position move down by one, and notifyDataSetChanged then lets the
        // adapter drop any page whose id containsItem no longer finds.
        mediaList.remove(position);
        fragments.remove(fragment);
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateFragment(int currentItem) {
        // Throws IndexOutOfBoundsException if fewer than currentItem + 1 fragments have been
        // created so far.
        Fragment f = fragments.get(currentItem);
        if (f instanceof VideoViewFragment) {
            ((VideoViewFragment) f).updateView();
        }
    }
}
