package com.cyvoria.shareyes.adapter;

import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cyvoria.shareyes.fragment.ImageViewerFragment;
import com.cyvoria.shareyes.fragment.VideoViewFragment;
import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;

/**
 * Pages through a MediaDetail list in a ViewPager2, creating one ImageViewerFragment per item.
 */
public class ImageViewPagerAdapter extends FragmentStateAdapter {
    public final ArrayList<MediaDetail> mediaList;
    public final ArrayList<Fragment> fragments = new ArrayList<>();
    public final FragmentActivity activity;
    public final String viewMode;

    public ImageViewPagerAdapter(FragmentActivity activity, ArrayList<MediaDetail> mediaList, String viewMode) {
        super(activity);
        this.activity = activity;
        this.mediaList = mediaList;
        this.viewMode = viewMode;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        ImageViewerFragment fragment = ImageViewerFragment.newInstance(mediaList.get(position), viewMode);
        // Every created fragment is appended, including re-creations of the same position. Indexes
        // into fragments therefore follow creation order, not adapter position.
        fragments.add(fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item's hashCode instead of its position, so it stays attached to
        // the item.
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




    public void removeFragment(Fragment fragment,int position) {
        // Remove the media item from the data source
        Log.d("dmvmbvncvb", "removeFragment: "+position);
        // Only mediaList shrinks. notifyDataSetChanged then rebinds every page.
        mediaList.remove(position);

        // Notify the adapter that the data has changed
        notifyDataSetChanged();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void updateFragment(int position) {
        // The pager tags each page's fragment "f" + its item id, so this is the page at position.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + getItemId(position));
        if(fragment instanceof VideoViewFragment) {
            ((VideoViewFragment)fragment).updateView();
        }
    }

}
