/*
 * Feeds a slider's pages from a list of fragments. The state adapter keeps only nearby pages alive
 * and saves the state of the pages it destroys.
 */
package com.prirenia.BGL_2020.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of an image slider, one fragment each.
 */
public class SliderPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is used by reference, and its size is the page count.
     */
    private final List<Fragment> fragments;

    public SliderPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
