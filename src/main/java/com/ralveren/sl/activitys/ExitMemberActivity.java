/*
 * Hosts ClubMemberExitFragment for the club passed in the "club" extra, placing it into the
 * memberFragment container, and sets the screen title. The title bar's back button closes the
 * screen.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;

import com.ralveren.sl.R;
import com.ralveren.sl.fragments.ClubMemberExitFragment;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.struct.ActivityBase;

/**
 * @Description 离开战队
 */

public class ExitMemberActivity extends ActivityBase {
    private ClubModel clubModel;

    @Override
    protected int getLayoutId() {
        return R.layout.exit_member_activity;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.exit_user);
        clubModel = getIntent().getParcelableExtra("club");
        ClubMemberExitFragment cmf = ClubMemberExitFragment.newInstance(clubModel);
        // Uses replace rather than add, so any fragment already in the container is swapped out
        // instead of stacked on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.memberFragment, cmf).commit();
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
            case R.id.btnLeft:
                finish();
                break;
        }
    }
}
