/*
 * Lets the user pick members to remove from the club passed in under the "club" extra. Three tabs
 * are built from the same ClubModel: all members, members with water and members without water.
 * They sit in a ViewPager under a SmartTabLayout. The kick button reads the checked ids from the
 * all-members tab and refuses while the club has any match listed. It then asks for confirmation
 * and sends ClubRequest.kickMember, and a zero ret in KickMemberEvent closes the screen.
 */
package com.ralveren.sl.activitys;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.TitlePagerAdapter;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.fragments.KickMemberAllFragment;
import com.ralveren.sl.fragments.KickMemberNoWaterFragment;
import com.ralveren.sl.fragments.KickMemberWaterFragment;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.CustomDialog;
import com.ralveren.sl.views.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class KickClubMemberActivity extends ActivityBase {

    private static final String TAG = KickClubMemberActivity.class.getSimpleName();

    private SmartTabLayout smartTab;
    private ViewPager viewPager;
    private TextView txtKick;

    private ClubModel clubModel;
    // 全部成员fragment
    private KickMemberAllFragment kickMemberAllFragment;
    // 有水成员fragment
    private KickMemberWaterFragment kickMemberWaterFragment;
    // 无水成员fragment
    private KickMemberNoWaterFragment kickMemberNoWaterFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_kick_club_member;
    }

    @Override
    protected void initWidgets() {
        clubModel = getIntent().getParcelableExtra("club");
        mTitleBar.getTxtTitle().setText(R.string.kick_player);

        txtKick = findViewById(R.id.txtKick);
        // Without a club in the intent, no pager or tabs are created, and the kick button returns
        // early when clicked.
        if (clubModel != null)
            initPager();

        EventBus.getDefault().register(this);
    }

    private void initPager() {
        viewPager = findViewById(R.id.viewPager);
        smartTab = findViewById(R.id.smartTab);

        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // Titles are added in the same order as the fragments (all, water, no water), so index i
        // of each list describes the same page.
        fragmentList.add(kickMemberAllFragment = KickMemberAllFragment.newInstance(clubModel));
        titles.add(getResources().getString(R.string.member_all));
        fragmentList.add(kickMemberWaterFragment = KickMemberWaterFragment.newInstance(clubModel));
        fragmentList.add(kickMemberNoWaterFragment = KickMemberNoWaterFragment.newInstance(clubModel));
        titles.add(getResources().getString(R.string.member_water));
        titles.add(getResources().getString(R.string.member_no_water));

        viewPager.setAdapter(new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titles));
        smartTab.setViewPager(viewPager);
        // With three pages, a limit of 3 keeps every tab alive, so each tab's state survives
        // switching between them.
        viewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        txtKick.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtKick:
                // Returns without feedback when the pager was never built or no club was passed
                // in.
                if (kickMemberAllFragment == null || clubModel == null) {
                    return;
                }
                // 有比赛未结束时不能踢人
                if (clubModel.match != null && clubModel.match.size() > 0) {
                    ToastUtil.showShort(R.string.kick_member_match_not_end);
                    return;
                }
                // Only the all-members tab is asked for checked ids; the water and no-water tabs
                // are not read. The ids come back as one string, and an empty string means nobody
                // was ticked.
                String uids = kickMemberAllFragment.getCheckedUids();
                Log.e(TAG, "uids=" + uids);
                if (TextUtils.isEmpty(uids)) {
                    ToastUtil.showShort(R.string.please_choose_kick_user);
                    return;
                }

                CustomDialog.with(this).setMessage(R.string.confirm_kick_member)
                        .setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                showProgress();
                                // The request runs only after the user confirms. The negative
                                // button's listener does nothing here.
                                ClubRequest.kickMember(clubModel.club_id, uids);
                            }
                        }).setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).show();
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    @Subscribe
    public void onKickMemberEvent(KickMemberEvent event) {
        hideProgress();
        // On a non-zero ret the screen stays open with the same selection.
        if (event.ret == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
