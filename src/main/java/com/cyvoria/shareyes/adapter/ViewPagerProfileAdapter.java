/*
 * Gives ViewPager2 a user's image page at position 0 and the video page at position 1, building a
 * fresh fragment each time a page is created. The page count is the length of UserProfile.titles.
 * Only positions 0 and 1 return a fragment, so that array can have at most two entries.
 */
package com.cyvoria.shareyes.adapter;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cyvoria.shareyes.fragment.UserImageFragment;
import com.cyvoria.shareyes.fragment.UserProfile;
import com.cyvoria.shareyes.fragment.UserVideoFragment;

public class ViewPagerProfileAdapter  extends FragmentStateAdapter {

    public ViewPagerProfileAdapter(@NonNull FragmentActivity fa) {
        super(fa);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                Log.d("s1s1", "createFragment: sss");
                return new UserImageFragment();
            case 1:
                return new UserVideoFragment();
            default:
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return UserProfile.titles.length;
    }
}
