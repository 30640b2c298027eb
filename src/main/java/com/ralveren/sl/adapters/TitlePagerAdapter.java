package com.ralveren.sl.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same adapter as MatchItemFragmentAdapter under the name its callers use.
 */
public class TitlePagerAdapter extends MatchItemFragmentAdapter {

    public TitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments, titles);
    }
}
