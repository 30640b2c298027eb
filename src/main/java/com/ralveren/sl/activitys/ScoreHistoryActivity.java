/*
 * Builds a two-tab score screen. initWidgets sets the title, then creates the mine and rivals
 * fragments with their titles in the same order. It hands both lists to a TitlePagerAdapter on the
 * ViewPager and ties the SmartTabLayout to that pager. The left title button is the only click
 * this screen handles, and it closes the screen.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.TitlePagerAdapter;
import com.ralveren.sl.fragments.ScoreMineFragment;
import com.ralveren.sl.fragments.ScoreRivalsFragment;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.views.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * My score history: my record and my rivals, one tab each. Each fragment loads when its page
 * becomes visible.
 */
public class ScoreHistoryActivity extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_history;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.score);
        ViewPager viewPager = findViewById(R.id.viewPager);
        SmartTabLayout smartTab = findViewById(R.id.smartTab);

        // The two lists pair by index: fragment 0 shows under title 0, and fragment 1 under title
        // 1. Adding a page means adding to both lists at the same place.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        fragmentList.add(new ScoreMineFragment());
        titles.add(getResources().getString(R.string.score_mine));
        fragmentList.add(new ScoreRivalsFragment());
        titles.add(getResources().getString(R.string.score_rivals));

        viewPager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        // The tab strip is tied to the pager only after the pager has its adapter.
        smartTab.setViewPager(viewPager);
    }

    @Override
    protected void initListens() {
        // The left button of the title bar sends its clicks to onClick below, which finishes the
        // screen on btnLeft.
        mTitleBar.getBtnLeft().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Any view id other than btnLeft falls through the switch and does nothing.
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
