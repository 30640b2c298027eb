/*
 * Shows a club's management screen: a header with icon, ID, name with member count, description
 * and draw percentage; a pager of member lists; and a popup menu of club actions opened from the
 * title bar. The club arrives as the parcelable "club" extra, is drawn at once, then is replaced
 * by a fresh copy fetched from the server. initPager builds one tab for ordinary members and three
 * for any other role, and initMenuPopup hides most menu items for ordinary members. Menu items
 * open other screens or start exit, close and share requests. Exit and close results, like club
 * updates, arrive as EventBus events handled on the main thread, which refresh the header or
 * finish the screen; registration in initWidgets is undone in onDestroy.
 */
package com.ralveren.sl.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.TitlePagerAdapter;
import com.ralveren.sl.events.CloseClubEvent;
import com.ralveren.sl.events.ExitClubEvent;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.events.RefreshClubListEvent;
import com.ralveren.sl.events.SetDrawEvent;
import com.ralveren.sl.events.UpdateClubEvent;
import com.ralveren.sl.fragments.BaseFragment;
import com.ralveren.sl.fragments.ClubMemberAllFragment;
import com.ralveren.sl.fragments.ClubMemberRecentProfitFragment;
import com.ralveren.sl.fragments.ClubMemberTotalProfitFragment;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.rspmodel.ClubShareUrlRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.ConfirmCloseClubDialog;
import com.ralveren.sl.views.CustomDialog;
import com.ralveren.sl.views.PopupDrawTipsView;
import com.ralveren.sl.views.smarttablayout.SmartTabLayout;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the title-bar and header views through its onClick, and as the
 * EventBus subscriber for the club events handled at the end.
 */
public class ClubManageActivity extends ActivityBase {

    private static final String TAG = ClubManageActivity.class.getSimpleName();

    private TextView txtClubNameAndNum, txtDesc, txtDraw, txtClearing, txtCLubId;
    private ImageView imgIcon, imgTips;

    private SmartTabLayout smartTab;
    private ViewPager viewPager;
    /**
     * Null when the intent has no "club" extra; then the header views are never looked up and
     * every null-guarded action does nothing. The server fetch and update events replace it, while
     * draw events patch one field in place.
     */
    private ClubModel clubModel;
    /**
     * Built by initPager only when there is a club, so it stays null otherwise; showMenuPopup and
     * the menu listener check for that.
     */
    private PopupWindow menuPopup;

    private LinearLayout lilDraw;

    /**
     * The two profit fragments stay null for ROLE_NORMAL, since initPager only creates them for
     * other roles.
     */
    private BaseFragment memberAllFragment, memberRecentProfitFragment, memberTotalProfitFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_club_manage;
    }

    @Override
    protected void initWidgets() {
        // Pauses any video playing in a JZVideoPlayer before this screen takes over.
        JZVideoPlayer.goOnPlayOnPause();
        // getParcelableExtra returns null when the extra is absent, which skips all club setup
        // below.
        clubModel = getIntent().getParcelableExtra("club");
        if (clubModel != null) {
            mTitleBar.getImgRight().setVisibility(View.VISIBLE);
            imgIcon = (ImageView) findViewById(R.id.imgIcon);
            txtCLubId = (TextView) findViewById(R.id.txtCLubId);
            txtClubNameAndNum = (TextView) findViewById(R.id.txtClubNameAndNum);
            txtDesc = (TextView) findViewById(R.id.txtDesc);
            txtDraw = (TextView) findViewById(R.id.txtDraw);
            txtClearing = (TextView) findViewById(R.id.txtClearing);
            imgTips = (ImageView) findViewById(R.id.imgTips);
            lilDraw = (LinearLayout) findViewById(R.id.lilDraw);
            setClubInfo(clubModel);
            initPager();
            // The intent's copy is drawn first so the header isn't empty while waiting. On error
            // nothing happens, and that copy stays on screen.
            ClubRequest.fetchClubInfo(String.valueOf(clubModel.club_id), new ClubRequest.OnFetchClubInfoListener() {
                @Override
                public void onSuccess(ClubModel data) {
                    // A reply after the screen closed draws nothing: images can't load into a
                    // destroyed activity.
                    if (isDestroyed()) {
                        return;
                    }
                    // Only the header is redrawn; the tabs and menu built in initPager keep the
                    // role taken from the intent's copy.
                    clubModel = data;
                    setClubInfo(clubModel);
                }

                @Override
                public void onError(int errCode, String message) {

                }
            });
        }
        // Registered even without a club, so every handler below must check clubModel before using
        // it.
        EventBus.getDefault().register(this);
    }

    /**
     * The parameter shadows the field, so callers choose which model to draw. With member_num 12
     * and draw 5, the name line is the name followed by people_count filled with "12" in
     * full-width parentheses, and the draw line is jifen_str filled with "5%".
     */
    private void setClubInfo(ClubModel clubModel) {
        if (clubModel != null) {
            mTitleBar.getTxtTitle().setText(clubModel.name);
            // The icon URL goes through UrlUtil.parseUrl before loading and is cropped to a
            // circle.
            Glide.with(this).load(UrlUtil.parseUrl(clubModel.icon)).circleCrop().into(imgIcon);
            txtCLubId.setText("ID: " + SLUtils.getClubId(clubModel.club_id));
            txtClubNameAndNum.setText(clubModel.name + "（" + String.format(getResources().getString(R.string.people_count), String.valueOf(clubModel.member_num)) + "）");
            txtDesc.setText(clubModel.desc);
            txtDraw.setText(String.format(getResources().getString(R.string.jifen_str), String.valueOf(clubModel.draw) + "%"));
        }
    }

    /**
     * Requires a non-null clubModel because it reads my_role; it is only called from the
     * null-guarded block in initWidgets.
     */
    private void initPager() {
        viewPager = findViewById(R.id.viewPager);
        smartTab = findViewById(R.id.smartTab);
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        fragmentList.add(memberAllFragment = ClubMemberAllFragment.newInstance(clubModel));
        titles.add(getResources().getString(R.string.member_all));

        // Any role other than ROLE_NORMAL gets the two profit tabs. With a single tab the tab bar
        // is hidden, as it would have nothing to switch between.
        if (clubModel.my_role != ClubModel.ROLE_NORMAL) {
            fragmentList.add(memberRecentProfitFragment = ClubMemberRecentProfitFragment.newInstance(clubModel));
            fragmentList.add(memberTotalProfitFragment = ClubMemberTotalProfitFragment.newInstance(clubModel));
            titles.add(getResources().getString(R.string.recent_profit));
            titles.add(getResources().getString(R.string.profit_history));
            smartTab.setVisibility(View.VISIBLE);
        } else {
            smartTab.setVisibility(View.GONE);
        }
        // Built here so the menu's visible items follow the same role as the tabs.
        initMenuPopup(clubModel.my_role);
        TitlePagerAdapter pagerAdapter = new TitlePagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps every page (at most three) alive, so switching tabs doesn't recreate
        // the fragments.
        viewPager.setOffscreenPageLimit(3);
        // Bound even when hidden, so the adapter is set up the same way for both roles.
        smartTab.setViewPager(viewPager);
    }

    @Override
    protected void initListens() {
        // These two listeners are wired with or without a club. The right image is only made
        // visible with a club, and showMenuPopup checks menuPopup anyway.
        mTitleBar.getBtnLeft().setOnClickListener(this);
        mTitleBar.getImgRight().setOnClickListener(this);
        // Those views are looked up only with a club.
        if (clubModel != null) {
            txtClearing.setOnClickListener(this);
            lilDraw.setOnClickListener(this);
        }
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false, meaning no message is handled here.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lilDraw: {
                // The screen position is only logged; the tips popup is anchored to imgTips, not
                // to the clicked row.
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                Log.e(TAG, "x=" + location[0] + ",y=" + location[1]);
                PopupDrawTipsView.show(this, imgTips);
            }
            break;
            case R.id.txtClearing:
                if (clubModel != null) {
                    Intent intent = new Intent(this, LiquidateActivity.class);
                    intent.putExtra("club", clubModel);
                    startActivity(intent);
                }
                break;
            case R.id.imgRight:
                showMenuPopup();
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    /**
     * Drops the menu from the top-right of the title bar, pushed down by the status-bar height
     * plus 50dp. It does nothing when no club was given.
     */
    private void showMenuPopup() {
        if (menuPopup != null) {
            menuPopup.showAtLocation(mTitleBar,
                    Gravity.TOP | Gravity.RIGHT, 0, BarUtils.getStatusBarHeight() + ConvertUtils.dp2px(50));
        }
    }

    /**
     * Inflated with a null root, so the WRAP_CONTENT sizes passed to the PopupWindow decide the
     * menu's size.
     */
    private void initMenuPopup(int role) {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_club_manage_view, null);
        menuPopup = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuPopup.setOutsideTouchable(false);
        menuPopup.setFocusable(true);
        menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        TextView txtEditInfo = view.findViewById(R.id.txtEditInfo);
        TextView txtUpHistory = view.findViewById(R.id.txtUpHistory);
        TextView txtSetDraw = view.findViewById(R.id.txtSetDraw);
        TextView txtKickPlayer = view.findViewById(R.id.txtKickPlayer);
        TextView txtShareClub = view.findViewById(R.id.txtShareClub);
        TextView txtExitClub = view.findViewById(R.id.txtExitClub);
        TextView txtExitUser = view.findViewById(R.id.txtExitUser);
        TextView txtDrawHistory = view.findViewById(R.id.txtDrawHistory);
        TextView txtMuteList = view.findViewById(R.id.txtMuteList);

        // Ordinary members keep only share and exit. Those two get top-round and bottom-round
        // backgrounds so they still form one rounded block. Other roles keep every item and the
        // exit item's text from the layout.
        if (role == ClubModel.ROLE_NORMAL) {
            txtEditInfo.setVisibility(View.GONE);
            txtKickPlayer.setVisibility(View.GONE);
            txtUpHistory.setVisibility(View.GONE);
            txtSetDraw.setVisibility(View.GONE);
            txtMuteList.setVisibility(View.GONE);
            txtDrawHistory.setVisibility(View.GONE);
            txtExitUser.setVisibility(View.GONE);
            txtExitClub.setText(R.string.exit_club);
            txtShareClub.setBackgroundResource(R.drawable.selector_btn_white_top_round);
            txtExitClub.setBackgroundResource(R.drawable.selector_btn_white_bottom_round);
        }

        // Hidden items also get listeners, but GONE views can't be clicked. Each item gets its own
        // instance, which behaves the same because the listener holds no state.
        txtEditInfo.setOnClickListener(new OnMenuItemClickListener());
        txtKickPlayer.setOnClickListener(new OnMenuItemClickListener());
        txtShareClub.setOnClickListener(new OnMenuItemClickListener());
        txtExitClub.setOnClickListener(new OnMenuItemClickListener());
        txtSetDraw.setOnClickListener(new OnMenuItemClickListener());
        txtExitUser.setOnClickListener(new OnMenuItemClickListener());
        txtDrawHistory.setOnClickListener(new OnMenuItemClickListener());
        txtUpHistory.setOnClickListener(new OnMenuItemClickListener());
        txtMuteList.setOnClickListener(new OnMenuItemClickListener());
    }

    /**
     * Reads the outer clubModel at click time, so actions use the latest fetched or updated model,
     * not the one present when the menu was built.
     */
    private class OnMenuItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.txtEditInfo:
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, CreateClubActivity.class);
                        intent.putExtra("club", clubModel);
                        // TYPE_UPDATE asks CreateClubActivity to edit the passed club instead of
                        // creating one.
                        intent.putExtra("type", CreateClubActivity.TYPE_UPDATE);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtUpHistory:  //我的积分账单
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, CreditHistoryActivity.class);
                        // Unlike most items, this one passes only the club_id, not the whole
                        // model.
                        intent.putExtra("club_id", clubModel.club_id);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtSetDraw: //设置抽水
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, SetDrawActivity.class);
                        intent.putExtra("club", clubModel);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtKickPlayer: //踢人
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, KickClubMemberActivity.class);
                        intent.putExtra("club", clubModel);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtExitClub:   //退出或解散俱乐部
                    if (clubModel != null) {
                        Log.e(TAG, "my_role=" + clubModel.my_role);
                        // The same menu item exits for ordinary members and closes the club for
                        // every other role.
                        if (clubModel.my_role == ClubModel.ROLE_NORMAL) {  //退出俱乐部
                            String msg = String.format(getResources().getString(R.string.sure_exit_club), clubModel.name);
                            CustomDialog.with(ClubManageActivity.this)
                                    .setMessage(msg)
                                    .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // exitClub takes no callback. The result comes back as
                                            // an ExitClubEvent, and onExitClub hides this
                                            // progress.
                                            showProgress();
                                            ClubRequest.exitClub(clubModel.club_id);
                                        }
                                    }).show();
                        } else {      //解散俱乐部
                            ConfirmCloseClubDialog.show(ClubManageActivity.this, clubModel, new ConfirmCloseClubDialog.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick() {
                                    showProgress();
                                    // As with exit, the outcome arrives as a CloseClubEvent,
                                    // handled in onCloseClub.
                                    ClubRequest.closeClub(clubModel.club_id);
                                }
                            });

                        }
                    } else {
                        Log.e(TAG, "club is null");
                    }
                    break;
                case R.id.txtShareClub:  //分享俱乐部：链接复制到剪贴板
                    if (clubModel != null) {
                        // The progress is hidden in both callbacks, so a failed request doesn't
                        // leave it showing; errors show no message.
                        showProgress();
                        ClubRequest.fetchClubShareUrl(clubModel.club_id, new ClubRequest.FetchClubShareUrlListener() {
                            @Override
                            public void onSuccess(ClubShareUrlRspModel result) {
                                hideProgress();
                                // The copy shows no toast of its own, so exactly one toast,
                                // share_url_copied, confirms it.
                                SLUtils.copyToClipboardNoToast(ClubManageActivity.this, result.url);
                                ToastUtil.showShort(ClubManageActivity.this, R.string.share_url_copied);
                            }

                            @Override
                            public void onError(int errCode, String message) {
                                hideProgress();
                            }
                        });
                    }
                    break;
                case R.id.txtExitUser:
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, ExitMemberActivity.class);
                        intent.putExtra("club", clubModel);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtDrawHistory:  //俱乐部抽水记录
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, DrawHistoryActivity.class);
                        intent.putExtra("club_id", clubModel.club_id);
                        startActivity(intent);
                    }
                    break;
                case R.id.txtMuteList:  //禁言列表
                    if (clubModel != null) {
                        Intent intent = new Intent(ClubManageActivity.this, SilentListActivity.class);
                        intent.putExtra("club_id", clubModel.club_id);
                        startActivity(intent);
                    }
                    break;
            }
            // Runs after every item, including when clubModel is null or a confirmation dialog has
            // just opened, so the menu never stays over a dialog or new screen.
            if (menuPopup != null)
                menuPopup.dismiss();
        }
    }

    /**
     * The progress is hidden whatever the result. Only ret 0 counts as success, which posts
     * RefreshClubListEvent so list screens can reload, then leaves. Any other ret keeps the screen
     * open with no message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitClub(ExitClubEvent event) {
        hideProgress();
        if (event != null && event.ret == 0) {
            EventBus.getDefault().post(new RefreshClubListEvent());
            finish();
        }
    }

    /**
     * Same flow as onExitClub, for closing the club.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClub(CloseClubEvent event) {
        hideProgress();
        if (event != null && event.ret == 0) {
            EventBus.getDefault().post(new RefreshClubListEvent());
            finish();
        }
    }

    /**
     * Applies only when the event carries a model with the same club_id. An update for another
     * club, or any model when no club was given, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateClubEvent(UpdateClubEvent event) {
        if (event.ret == 0 && event.data != null && clubModel != null && event.data.club_id == clubModel.club_id) {
            clubModel = event.data;
            setClubInfo(clubModel);
        }
    }

    /**
     * Only the member-count text changes; clubModel.member_num does not. A later setClubInfo call,
     * such as from an update event, redraws from the model's count. A remain_num of 0 leaves the
     * old text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        if (event.ret == 0 && event.remain_num > 0 && clubModel != null) {
            txtClubNameAndNum.setText(clubModel.name + "（" + String.format(getResources().getString(R.string.people_count), String.valueOf(event.remain_num)) + "）");
        }
    }

    /**
     * Copies just the draw value into the current model and redraws that line. A draw of 8 shows
     * jifen_str filled with "8%".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDrawEvent(SetDrawEvent event) {
        if (event.ret == 0 && event.clubModel != null && clubModel != null && event.clubModel.club_id == clubModel.club_id) {
            clubModel.draw = event.clubModel.draw;
            txtDraw.setText(String.format(getResources().getString(R.string.jifen_str), String.valueOf(clubModel.draw) + "%"));
        }
    }

    /**
     * Matches the register call in initWidgets, so a destroyed screen stops receiving club events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
