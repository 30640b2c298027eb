/*
 * Shows three DrawBillsFragment pages for the same club and match, created with page types 0, 1
 * and 2, in a ViewPager, and keeps a three-button RadioGroup in step with the pager. Checking a
 * radio button moves the pager, and selecting a page checks the matching button. The title is set
 * here, and the title bar's back button closes the screen.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.support.annotation.IdRes;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.MatchFragmentAdapter;
import com.ralveren.sl.fragments.DrawBillsFragment;
import com.ralveren.sl.struct.ActivityBase;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 开奖历史
 */

public class DrawBillsActivity extends ActivityBase {
    private int club_id;
    private int match_id;
    private RadioGroup rg;
    private RadioButton btnAll, btnStandard, btnCustom;
    private ViewPager viewPager;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw_bills;
    }

    @Override
    protected void initWidgets() {
        // Missing extras default to 0 and are passed to every fragment unchanged.
        club_id = getIntent().getIntExtra("club_id", 0);
        match_id = getIntent().getIntExtra("match_id", 0);
        rg = (RadioGroup) findViewById(R.id.rg);
        btnAll = (RadioButton) findViewById(R.id.btnAll);
        btnStandard = (RadioButton) findViewById(R.id.btnStandard);
        btnCustom = (RadioButton) findViewById(R.id.btnCustom);
        mTitleBar.getTxtTitle().setText(R.string.draw_history);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // The pager gets its adapter before the radio listener is attached, so the listener only
        // ever switches between existing pages.
        initViewPager();
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btnAll:
                        // onPageSelected checks a button, which fires this listener again. The
                        // position check skips setCurrentItem when the pager is already on that
                        // page, so the two listeners do not loop.
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case R.id.btnStandard:
                        if (viewPager.getCurrentItem() != 1) {
                            viewPager.setCurrentItem(1);
                        }
                        break;
                    case R.id.btnCustom:
                        if (viewPager.getCurrentItem() != 2) {
                            viewPager.setCurrentItem(2);
                        }
                        break;
                }
            }
        });
    }

    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        // The third argument matches the page position and the switch cases in both listeners, so
        // all three must stay in the same order.
        list.add(DrawBillsFragment.newInstance(club_id, match_id, 0));
        list.add(DrawBillsFragment.newInstance(club_id, match_id, 1));
        list.add(DrawBillsFragment.newInstance(club_id, match_id, 2));
        viewPager.setAdapter(new MatchFragmentAdapter(getSupportFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 to 2 exist, one per radio button.
                switch (position) {
                    case 0:
                        btnAll.setChecked(true);
                        break;
                    case 1:
                        btnStandard.setChecked(true);
                        break;
                    case 2:
                        btnCustom.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initListens() {
        // The back button is handled by the btnLeft case in onClick.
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
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
