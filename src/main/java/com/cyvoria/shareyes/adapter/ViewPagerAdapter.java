/*
 * Backs a classic ViewPager with fragments and titles that the caller adds in pairs through
 * addFragment. mFragmentList and mFragmentTitleList stay index-aligned because each add or remove
 * changes both lists at the same position. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged makes the pager destroy every page and request it again. destroyItem then
 * removes any fragment that has left the list from its FragmentManager.
 */
package com.cyvoria.shareyes.adapter;

import android.app.Activity;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.cyvoria.shareyes.model.MediaDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    public final List<Fragment> mFragmentList = new ArrayList<>();
    public final List<String> mFragmentTitleList = new ArrayList<>();
    public final List<Integer> positionlist = new ArrayList<>();
    public final ArrayList<MediaDetail> mediaList;
    public long baseId = 0;
    public final SparseArray<Fragment> registeredFragments = new SparseArray<>();
    public Fragment mCurrentFragment;

    public ViewPagerAdapter(Activity activity, FragmentManager fm, ArrayList<MediaDetail> mediaList) {
        // Only the visible page is moved to RESUMED; the neighbouring pages that are kept stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mediaList = mediaList;
        Log.d("sambnbcnxc", "ViewPagerAdapter: " + this.mediaList.size());
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
        // Because getItemPosition returns POSITION_NONE, adding one page rebuilds every page.
        notifyDataSetChanged();
    }

    /**
     * The base adapter drops its cached fragment for the position, so the page is rebuilt from
     * mFragmentList. A fragment no longer in mFragmentList is also removed from its
     * FragmentManager here; one that moved to another position stays. requireNonNull throws if
     * the fragment is no longer attached.
     */
    @Override
    public void destroyItem(@NotNull ViewGroup container, int position, @NotNull Object object) {
        super.destroyItem(container, position, object);
        if (!mFragmentList.contains(object)) {
            FragmentManager manager = Objects.requireNonNull(((Fragment) object).getFragmentManager());
            FragmentTransaction trans = manager.beginTransaction();
            trans.remove((Fragment) object);
            trans.commit();
        }
    }

    @Override
    public int getCount() {
        return this.mFragmentList.size();
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @NotNull
    @Override
    public Fragment getItem(int position) {
        // Returns the stored instance rather than a new fragment, so a rebuilt page reuses the
        // object held in mFragmentList.
        return this.mFragmentList.get(position);
    }

    //return the title of a specific fragment via position
    @Override
    public CharSequence getPageTitle(int position) {
        return this.mFragmentTitleList.get(position);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    public void removeFragment(Fragment fragment, int position) {
        // Removes by index from both lists so they stay aligned; a position out of range throws
        // IndexOutOfBoundsException, unlike removeItem.
        mFragmentList.remove(position);
        mFragmentTitleList.remove(position);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Checks only the upper bound; a negative position still throws from List.remove.
        if (position < getCount()) {
            mFragmentList.remove(position);
            mFragmentTitleList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(@NotNull Object object) {
        // Reporting every page as gone forces a full rebuild on each change, so a removed or moved
        // fragment never keeps its old slot.
        return POSITION_NONE;
    }

}
