package com.ralveren.sl.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Fragment pages with a title each. updateList swaps in new fragments and titles; every old page
 * reports POSITION_NONE, so the pager removes it and asks for the new one at its position.
 */
public class MatchItemFragmentAdapter extends CommonPagerAdapter {
    private List<String> titles;

    public MatchItemFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    public void updateList(List<Fragment> fragments, List<String> titles) {
        this.fragments = fragments;
        this.titles = titles;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
