/*
 * Shows order records as two swipeable pages of OrderBillsFragment, kept in step with a two-button
 * radio group. The club, match and user ids come from the launching Intent and are passed
 * unchanged to both fragments, which differ only in their last argument, 0 or 1. Checking a button
 * moves the pager, and selecting a page checks the matching button. Each direction checks the
 * current state first, so the two listeners don't keep re-triggering each other.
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
import com.ralveren.sl.fragments.OrderBillsFragment;
import com.ralveren.sl.struct.ActivityBase;

import java.util.ArrayList;
import java.util.List;

public class OrderBillsActivity extends ActivityBase {
    private RadioGroup rg;
    private RadioButton btnBet, btnRob;
    private ViewPager viewPager;
    private int club_id, match_id, uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_bills;
    }

    @Override
    protected void initWidgets() {
        // Missing extras default to 0 and are forwarded as they are; they must be read before
        // initViewPager, which uses them.
        club_id = getIntent().getIntExtra("club_id", 0);
        match_id = getIntent().getIntExtra("match_id", 0);
        uid = getIntent().getIntExtra("uid", 0);

        rg = (RadioGroup) findViewById(R.id.rg);
        btnBet = (RadioButton) findViewById(R.id.btnBet);
        btnRob = (RadioButton) findViewById(R.id.btnRob);

        mTitleBar.getTxtTitle().setText(R.string.order_record);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        initViewPager();

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.btnBet:
                        // The guard skips setCurrentItem when the pager is already on that page,
                        // as happens when onPageSelected checked this button after a swipe.
                        if (viewPager.getCurrentItem() != 0) {
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case R.id.btnRob:
                        if (viewPager.getCurrentItem() != 1) {
                            viewPager.setCurrentItem(1);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViewPager() {
        List<Fragment> list = new ArrayList<>();
        // The list order fixes the page indices: in both listeners, index 0 pairs with btnBet and
        // index 1 with btnRob.
        list.add(OrderBillsFragment.newInstance(club_id, match_id, uid, 0));
        list.add(OrderBillsFragment.newInstance(club_id, match_id, uid, 1));
        viewPager.setAdapter(new MatchFragmentAdapter(getSupportFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, @Px int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        // setChecked fires onCheckedChanged, which finds the pager already on this
                        // page and does nothing.
                        btnBet.setChecked(true);
                        break;
                    case 1:
                        btnRob.setChecked(true);
                        break;
                    default:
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
            // The title bar's back button is the only view registered with this listener, and it
            // closes the screen.
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }
}
