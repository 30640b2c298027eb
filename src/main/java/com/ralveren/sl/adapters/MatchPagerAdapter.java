package com.ralveren.sl.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The same adapter as CommonPagerAdapter under the name its callers use.
 */
public class MatchPagerAdapter extends CommonPagerAdapter {

    public MatchPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
