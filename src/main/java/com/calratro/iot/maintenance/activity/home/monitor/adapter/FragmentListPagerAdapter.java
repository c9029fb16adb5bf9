/*
 * Supplies a caller-owned list of fragments to a ViewPager, and setFragments swaps that list and
 * refreshes the pager. Item ids come from each fragment instance's identity hash rather than its
 * position. getItemPosition reports POSITION_NONE for fragments no longer in the list, so after
 * notifyDataSetChanged the pager drops removed pages and moves the ones that shifted.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter tags each fragment with its item id, so a new instance at an old
        // position gets a new tag instead of reusing the earlier fragment.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }
}
