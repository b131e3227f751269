/*
 * Serves a stored list of fragments to a ViewPager through FragmentStatePagerAdapter: addFragment
 * appends pages, getItem and getRegisteredFragment both return the stored instance instead of
 * creating one, and getCount follows the list size. Because getItemPosition reports every page as
 * gone, calling notifyDataSetChanged after removeFragment makes the pager drop all pages and
 * request them again from the shortened list.
 */
package com.cyvoria.shareyes.adapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class UserImagesViewPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> mFragmentList = new ArrayList<>();
    public final List<String> mFragmentTitleList = new ArrayList<>();
    public final List<Integer> positionlist = new ArrayList<>();
     public static int Currentposition;
    public long baseId = 0;

    public UserImagesViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }


    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }


    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {

        Log.d("ncmnvmcnvcxm", "getItem: "+position);
        return mFragmentList.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }

    // always recreate pages when the data set changes
    @Override
    public int getItemPosition(@NotNull Object object) {

        return POSITION_NONE;

    }



    public Fragment getRegisteredFragment(int position) {
        return mFragmentList.get(position);
    }


    /**
     * Does not notify the pager itself, so the caller must call notifyDataSetChanged afterwards;
     * ViewPager throws if the count changes without it.
     */
    public void removeFragment(Fragment fragment,int position) {
        mFragmentList.remove(position);
        mFragmentTitleList.remove(fragment);
    }
}
