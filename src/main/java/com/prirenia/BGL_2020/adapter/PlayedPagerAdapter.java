/*
 * Serves a fixed list of fragments to a ViewPager, with titles taken from a parallel list so that
 * tabs can label each page.
 */
package com.prirenia.BGL_2020.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, each titled for its tab.
 */
public class PlayedPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments;
    /**
     * This list is indexed like fragments. It needs at least one title per fragment, or
     * getPageTitle throws IndexOutOfBoundsException.
     */
    private final ArrayList<String> titles;

    public PlayedPagerAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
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
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
