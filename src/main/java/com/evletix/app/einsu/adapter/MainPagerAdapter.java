/*
 * Pager adapter that serves one fragment per page from a list it holds by reference. add and
 * update change that list and then call notifyDataSetChanged so the pager asks again for the count
 * and positions.
 */
package com.evletix.app.einsu.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的Fragment适配器，每页一个Fragment
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    /**
     * The caller's list itself, so pages the caller adds to it show after update.
     */
    private List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments != null ? fragments : new ArrayList<Fragment>();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the fragment object rather than its position, so the fragment tags that
        // FragmentPagerAdapter builds from ids stay with a fragment when pages shift.
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        int index = fragments.indexOf(object);
        // A fragment no longer in the list reports POSITION_NONE, so the pager removes its page on
        // notifyDataSetChanged. A fragment still present reports its current index, which may have
        // moved.
        return index >= 0 ? index : POSITION_NONE;
    }

    /**
     * 添加一页
     */
    public void add(Fragment fragment) {
        fragments.add(fragment);
        notifyDataSetChanged();
    }

    /**
     * 用新的页列表刷新
     */
    public void update(List<Fragment> newFragments) {
        fragments = newFragments != null ? newFragments : new ArrayList<Fragment>();
        notifyDataSetChanged();
    }
}
