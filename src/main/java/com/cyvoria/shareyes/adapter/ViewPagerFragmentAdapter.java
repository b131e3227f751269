/*
 * Gives ViewPager2 two gallery pages: a new photo fragment at position 0 and a new video fragment
 * at position 1. Any other position falls back to a photo fragment. The number of positions
 * requested is the length of UploadMediaFragment.titles.
 */
package com.cyvoria.shareyes.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cyvoria.shareyes.fragment.GalleryPhotoFragment;
import com.cyvoria.shareyes.fragment.GalleryVideoFragment;
import com.cyvoria.shareyes.fragment.UploadMediaFragment;

public class ViewPagerFragmentAdapter extends FragmentStateAdapter {

    public ViewPagerFragmentAdapter(@NonNull FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new GalleryPhotoFragment();
            case 1:
                return new GalleryVideoFragment();
            default:
                return new GalleryPhotoFragment();
        }
    }

    @Override
    public int getItemCount() {
        return UploadMediaFragment.titles.length;
    }
}
