/*
 * Shows one or more matches in two pagers: an upper pager with one MatchLiveFragment per match and
 * a lower tabbed pager of detail pages for the current match. The intent's matchType chooses
 * between a single plain match and a club's list of matches. initWidgets reads the extras and
 * builds the menu and both pagers, then registers on EventBus; onDestroy unregisters. clubModel,
 * matchList and currentMatch are shared by the pagers, the menu and the event handlers. Added
 * matches and club refreshes go through onAddMatch, which replaces that state and rebuilds both
 * pagers; pushed match updates patch matchList in place.
 */
package com.ralveren.sl.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.support.annotation.Px;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.MatchItemFragmentAdapter;
import com.ralveren.sl.adapters.MatchPagerAdapter;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.AddMatchEvent;
import com.ralveren.sl.events.CloseClubActivityEvent;
import com.ralveren.sl.events.CloseClubEvent;
import com.ralveren.sl.events.ClubDataChangeEvent;
import com.ralveren.sl.events.ExitClubEvent;
import com.ralveren.sl.events.FetchClubInfoEvent;
import com.ralveren.sl.events.MatchSelectedEvent;
import com.ralveren.sl.events.PlayVideoEvent;
import com.ralveren.sl.events.PushMatchInfoEvent;
import com.ralveren.sl.events.QuitClubEvent;
import com.ralveren.sl.events.SocketLoginSuccessEvent;
import com.ralveren.sl.events.UpdateChatFragmentClubDataEvent;
import com.ralveren.sl.fragments.ChatFragment;
import com.ralveren.sl.fragments.IncidentsFragment;
import com.ralveren.sl.fragments.LineupFragment;
import com.ralveren.sl.fragments.MatchLiveFragment;
import com.ralveren.sl.fragments.RecommendFragment;
import com.ralveren.sl.fragments.StatsFragment;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.SendMsgManager;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.rspmodel.ClubShareUrlRspModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.ConfirmCloseClubDialog;
import com.ralveren.sl.views.CustomDialog;
import com.ralveren.sl.views.CustomViewPager;
import com.ralveren.sl.views.slkeyboard.utils.Utils;
import com.ralveren.sl.views.smarttablayout.SmartTabLayout;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MatchActivity extends ActivityBase {
    private static final String TAG = MatchActivity.class.getSimpleName();
    /**
     * The match the lower detail tabs were built from; the upper pager's selection listener
     * replaces it on every page change in club mode.
     */
    private MatchModel currentMatch;//当前比赛
    private ArrayList<MatchModel> matchList;//比赛集合
    /**
     * Falls back to MATCH_TYPE_LIVE when the extra is absent; only MATCH_TYPE_CLUB turns on club
     * behaviour through isMatchClub.
     */
    private int matchType = SLConstant.MATCH_TYPE_LIVE;//1:普通比赛,2:俱乐部比赛
    /**
     * Can be null even in club mode when the extra is missing, so every use is guarded.
     */
    private ClubModel clubModel;//本地模型
    private ViewPager detailsPager;
    private CustomViewPager matchPager;
    private ImageView imgChangLeft;
    private ImageView imgChangeRight;
    private MatchPagerAdapter mMatchPagerAdapter;
    /**
     * Kept in a field so that initMatchPager can remove the listener it added on the previous
     * rebuild.
     */
    private ViewPager.OnPageChangeListener changeMatchBtnListener;
    private MatchItemFragmentAdapter mMatchItemFragmentAdapter;
    private PopupWindow menuPopup;
    /**
     * Cleared and refilled on each initMatchPager call, then handed to a freshly created
     * MatchPagerAdapter.
     */
    private List<Fragment> headerFragmentList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_match_details;
    }

    @Override
    protected void initWidgets() {
        // This is a static field of the player class, so the sensor-landscape fullscreen
        // orientation applies to every player in the process, not only to this screen.
        JZVideoPlayer.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        mTitleBar.getImgRight().setVisibility(View.VISIBLE);//设置为比赛、设置按钮可见
        matchType = getIntent().getIntExtra("matchType", SLConstant.MATCH_TYPE_LIVE);//获取传参
        clubModel = getIntent().getParcelableExtra("clubModel");//获取传参
        // In club mode the first listed match becomes current; with a null or empty list
        // currentMatch stays null, and initPager then builds only the chat tab.
        if (isMatchClub()) {
            matchList = getIntent().getParcelableArrayListExtra("match");//获取传参
            if (matchList != null && matchList.size() > 0) {
                currentMatch = matchList.get(0);//当前比赛
            }
            if (clubModel != null) {
                mTitleBar.getTxtTitle().setText(clubModel.name);//设置标题为俱乐部的名字
            }
        } else {
            currentMatch = getIntent().getParcelableExtra("match");//获取传参
        }
        // The arrows and pagers must be found before initMatchPager, whose
        // setChangeMatchBtnVisible call reads the arrows and the pager.
        imgChangLeft = findViewById(R.id.imgChangLeft);//向左切换
        imgChangeRight = findViewById(R.id.imgChangeRight);//向右切换
        imgChangLeft.setOnClickListener(this);
        imgChangeRight.setOnClickListener(this);
        detailsPager = findViewById(R.id.detailsPager);//详情界面
        matchPager = findViewById(R.id.matchPager);
        smartTab = (SmartTabLayout) findViewById(R.id.smartTab);
        // Built after clubModel is read because its items depend on my_role; it is built only
        // here, so a later onAddMatch does not re-evaluate the role-based items.
        initMenuPopup();//菜单弹层
        initMatchPager();
        // Added once and never removed across rebuilds; it only updates currentMatch and posts
        // MatchSelectedEvent, without rebuilding the lower detail tabs.
        matchPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, @Px int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // In plain mode matchList is null, so page changes post nothing.
                if (matchList != null && matchList.size() > i) {
                    currentMatch = matchList.get(i);
                    EventBus.getDefault().post(new MatchSelectedEvent(currentMatch));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        initPager();
        // The right title image stays visible only in club mode with a club model; otherwise the
        // earlier VISIBLE setting is undone.
        if (isMatchClub() && clubModel != null) {
            ClubRequest.fetchClubInfo(String.valueOf(clubModel.club_id));//更新俱乐部信息
            mTitleBar.getImgRight().setVisibility(View.VISIBLE);//设置为比赛、设置按钮可见
        } else {
            mTitleBar.getImgRight().setVisibility(View.GONE);//设置为比赛、设置按钮不可见
        }
        // Registered last, so events posted before both pagers exist are not received here.
        EventBus.getDefault().register(this);//注册：接收事件
    }

    //初始化比赛pager
    private void initMatchPager() {
        // Club mode adds one page per match, or a single page for currentMatch (possibly null)
        // when the club has no matches; plain mode always has exactly one page.
        headerFragmentList.clear();//清空list
        if (isMatchClub()) {//俱乐部比赛
            if (matchList != null && matchList.size() > 0) {
                for (MatchModel item : matchList) {
                    headerFragmentList.add(MatchLiveFragment.newInstanceForClub(item, clubModel));//追加比赛详情fragment到list
                }
            } else {
                headerFragmentList.add(MatchLiveFragment.newInstanceForClub(currentMatch, clubModel));
            }
        } else {//普通比赛
            headerFragmentList.add(MatchLiveFragment.newInstanceForLive(currentMatch));//追加比赛详情fragment到list
        }
        matchPager.setOffscreenPageLimit(3);//保留3个离屏页
        // A new adapter is created on every rebuild, and its getCount is what the arrow logic and
        // right-arrow click read.
        matchPager.setAdapter(mMatchPagerAdapter = new MatchPagerAdapter(getSupportFragmentManager(), headerFragmentList));//设置adapter
        // Each rebuild replaces the arrow listener of the one before, so only one runs per page change.
        matchPager.removeOnPageChangeListener(changeMatchBtnListener);
        matchPager.addOnPageChangeListener(changeMatchBtnListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, @Px int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setChangeMatchBtnVisible();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Sets the arrows for the starting page, because only later page changes reach the
        // listener above.
        setChangeMatchBtnVisible();
    }

    //设置切换比赛按钮可见
    private void setChangeMatchBtnVisible() {
        // Example: with count 3, index 0 hides left and shows right, index 1 shows both, index 2
        // shows left and hides right; with count 1 both are hidden.
        int count = mMatchPagerAdapter.getCount();
        int index = matchPager.getCurrentItem();
        Log.e(TAG, "setChangeMatchBtnVisible count=" + count + ",index=" + index);

        imgChangLeft.setVisibility(index != 0 && count > 1 ? View.VISIBLE : View.GONE);//设置向左切换按钮可见
        imgChangeRight.setVisibility(index == count - 1 || count <= 1 ? View.GONE : View.VISIBLE);//设置向右切换按钮可见
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);//左侧 返回 点击事件
        mTitleBar.getImgRight().setOnClickListener(this);//点击事件
    }

    @Override
    protected void offLineListens() {

    }

    /**
     * Handles the title bar, the two arrows and the popup menu items, all registered with this
     * activity as listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();//关闭当前activity
                break;
            case R.id.imgChangLeft://切换比赛
                // The arrows clamp at the ends, so a click at the first or last page does nothing.
                int position = matchPager.getCurrentItem();
                if (position > 0) {
                    matchPager.setCurrentItem(position - 1);
                }
                break;
            case R.id.imgChangeRight://切换比赛
                int currentItem = matchPager.getCurrentItem();
                int childCount = mMatchPagerAdapter.getCount();
                if (currentItem < childCount - 1) {
                    matchPager.setCurrentItem(currentItem + 1);
                }
                break;
            case R.id.imgRight:
                if (clubModel != null) {//有俱乐部，显示菜单弹层
                    showMenuPopup();
                }
                break;
            // The item is only visible for non-normal roles (set in initMenuPopup); the popup is
            // dismissed before the next screen starts.
            case R.id.txtAddMatch:
                menuPopup.dismiss();//关闭弹层
                if (clubModel != null) {
                    Intent intent = new Intent(this, AddMatchActivity.class);
                    intent.putExtra("club", clubModel);
                    startActivity(intent);
                }
                break;
            case R.id.txtShareClub:
                if (clubModel != null) {
                    showProgress();
                    // Both results hide the progress; the returned share URL goes to the clipboard.
                    ClubRequest.fetchClubShareUrl(clubModel.club_id, new ClubRequest.FetchClubShareUrlListener() {
                        @Override
                        public void onSuccess(ClubShareUrlRspModel result) {
                            hideProgress();
                            SLUtils.copyToClipboardNoToast(MatchActivity.this, result.url);
                            ToastUtil.showShort(MatchActivity.this, R.string.share_url_copied);
                        }

                        @Override
                        public void onError(int errCode, String message) {
                            hideProgress();
                            //不处理
                        }
                    });
                }
                // Dismissed right away, while the share URL request may still be running.
                menuPopup.dismiss();//关闭弹层
                break;
            case R.id.txtClubInfo:
                menuPopup.dismiss();
                checkClubInfo();
                break;
            case R.id.txtCloseClub:
                menuPopup.dismiss();
                if (clubModel != null) {
                    // Any role other than ROLE_NORMAL gets the dissolve dialog instead of the exit
                    // dialog.
                    if (clubModel.my_role == ClubModel.ROLE_NORMAL) {//非俱乐部创始人，弹出退出俱乐部提示
                        // The exit prompt is a format string filled with the club name.
                        String msg = String.format(getResources().getString(R.string.sure_exit_club), clubModel.name);
                        CustomDialog.with(this)
                                .setMessage(msg)
                                .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                }).setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The progress shown here is hidden by onExitClub, which also
                                // finishes the screen when ret is 0.
                                showProgress();
                                ClubRequest.exitClub(clubModel.club_id);
                            }
                        }).show();
                    } else {//俱乐部创始人，弹出解散俱乐部提示
                        ConfirmCloseClubDialog.show(this, clubModel, new ConfirmCloseClubDialog.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick() {
                                // Paired with onCloseClub, which hides this progress and finishes
                                // on ret 0.
                                showProgress();
                                ClubRequest.closeClub(clubModel.club_id);
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "club is null");
                }
                break;
        }
    }

    //检查俱乐部信息，跳转到管理界面
    private void checkClubInfo() {
        // Opens the management screen with the current club model; nothing happens without a club.
        if (clubModel != null) {
            Intent intent = new Intent(this, ClubManageActivity.class);
            intent.putExtra("club", clubModel);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解注册：不再接受事件
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = null;

    //fragments
    private IncidentsFragment mIncidentsFragment;
    private LineupFragment mLineupFragment;
    private StatsFragment mStatsFragment;
    private RecommendFragment mRecommendFragment;
    private ChatFragment mChatFragment;
    private SmartTabLayout smartTab;

    //初始化pager
    private void initPager() {
        // Titles are added in the same order as fragments, so titles index i labels fragment i.
        List<Fragment> fragmentList = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        //添加事件、阵容、统计、推荐
        if (isMatchClub()) {
            // Club mode yields four tabs (incidents, lineup, stats, chat) when a current match
            // exists, or chat alone when it does not; plain mode yields four tabs with recommend
            // instead of chat.
            if (currentMatch != null) {
                fragmentList.add(mIncidentsFragment = IncidentsFragment.newInstance(currentMatch));
                fragmentList.add(mLineupFragment = LineupFragment.newInstance(currentMatch));
                fragmentList.add(mStatsFragment = StatsFragment.newInstance(currentMatch));
                titles.add(getResources().getString(R.string.match_incidents));//比赛事件
                titles.add(getResources().getString(R.string.match_lineup));//阵容
                titles.add(getResources().getString(R.string.match_stats));//统计
            }
            fragmentList.add(mChatFragment = new ChatFragment());//聊天
            titles.add(getResources().getString(R.string.match_chat));//聊天
            // Chat receives the club directly here; later club updates reach it through
            // UpdateChatFragmentClubDataEvent posted by onAddMatch.
            mChatFragment.setClubModel(clubModel);
        } else {
            fragmentList.add(mIncidentsFragment = IncidentsFragment.newInstance(currentMatch));
            fragmentList.add(mLineupFragment = LineupFragment.newInstance(currentMatch));
            fragmentList.add(mStatsFragment = StatsFragment.newInstance(currentMatch));
            fragmentList.add(mRecommendFragment = RecommendFragment.newInstance(currentMatch));
            titles.add(getResources().getString(R.string.match_incidents));//比赛事件
            titles.add(getResources().getString(R.string.match_lineup));//阵容
            titles.add(getResources().getString(R.string.match_stats));//统计
            titles.add(getResources().getString(R.string.match_info));//推荐
        }
        // At most four tabs exist, so a limit of 6 keeps every tab alive when switching.
        detailsPager.setOffscreenPageLimit(6);//保留6个离屏页
        // Called again on every onAddMatch, so the previous listener is removed to keep exactly
        // one keyboard-closing listener on the pager.
        if (mOnPageChangeListener != null) {
            detailsPager.removeOnPageChangeListener(mOnPageChangeListener);
        }
        detailsPager.addOnPageChangeListener(mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, @Px int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Hides the soft keyboard on a tab change, so input opened in one tab does not
                // stay up on another.
                Utils.closeSoftKeyboard(MatchActivity.this);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        updateViewPager(fragmentList, titles);
        // Attached after updateViewPager so the tab strip reads the adapter and titles just set.
        smartTab.setViewPager(detailsPager);
        smartTab.setVisibility(View.VISIBLE);
    }

    //更新ViewPager数据
    private void updateViewPager(List<Fragment> fragmentList, List<String> titles) {
        // The first call creates the adapter; later calls hand the new lists to the existing
        // adapter through updateList.
        if (mMatchItemFragmentAdapter == null) {
            detailsPager.setAdapter(mMatchItemFragmentAdapter = new MatchItemFragmentAdapter(getSupportFragmentManager(), fragmentList, titles));
        } else {
            mMatchItemFragmentAdapter.updateList(fragmentList, titles);
        }
        // Club mode opens on the chat tab: with four tabs chat sits at index 3, and with chat
        // alone at index 0. Plain mode keeps the pager's current tab.
        if (isMatchClub()) {
            if (mMatchItemFragmentAdapter.getCount() == 4) {
                detailsPager.setCurrentItem(3);
            } else {
                detailsPager.setCurrentItem(0);
            }
        }
    }

    //是否是比赛俱乐部
    private boolean isMatchClub() {
        return matchType == SLConstant.MATCH_TYPE_CLUB;
    }

    //添加比赛
    private void onAddMatch(ClubModel newClubInfo, String addMatchIds) {
        //如果是比赛社团
        if (isMatchClub() && newClubInfo != null) {
            clubModel = newClubInfo;//更新俱乐部信息
            // With no previous matches the first new match becomes current; otherwise the match
            // named first in addMatchIds, or the previously current match when the ids are empty.
            // If the new club has no matches, currentMatch is left as it was.
            if (matchList == null || matchList.size() == 0) {//俱乐部信息没有比赛
                if (clubModel.match != null && clubModel.match.size() > 0) {
                    currentMatch = clubModel.match.get(0);//更新当前比赛
                }
            } else {//俱乐部有比赛
                if (clubModel.match != null && clubModel.match.size() > 0) {
                    currentMatch = clubModel.match.get(findSelectedMatchIndex(addMatchIds, clubModel.match));//更新当前比赛
                }
            }
            // matchList must be replaced before initMatchPager, which builds its pages from this
            // list.
            matchList = clubModel.match;//更新比赛集合
            initPager();//初始化pager
            initMatchPager();
            // The index is recomputed against the updated currentMatch, so with empty ids the
            // upper pager returns to the match that was showing before the rebuild.
            matchPager.setCurrentItem(findSelectedMatchIndex(addMatchIds, clubModel.match));
            // Chat learns about the updated club through this event rather than a direct call.
            EventBus.getDefault().post(new UpdateChatFragmentClubDataEvent(clubModel));
        }
    }

    //找到选择的比赛的index，addMatchIds为空时默认当前比赛，没找到返回0
    private int findSelectedMatchIndex(String addMatchIds, List<MatchModel> list) {
        // Empty ids fall back to the current match's id; if there is no current match either, the
        // result is 0.
        if (TextUtils.isEmpty(addMatchIds) && currentMatch != null) {
            addMatchIds = String.valueOf(currentMatch.id);
        }
        // A list of zero or one match returns 0 without searching, since index 0 is the only
        // possible page.
        if (!TextUtils.isEmpty(addMatchIds) && list != null && list.size() > 1) {
            String[] arr = addMatchIds.split(",");
            if (arr.length > 0) {
                // Only the first id counts. Example: ids "105,107" with list ids 101, 105, 107
                // select index 1; an id not in the list gives 0.
                String selectedMatchId = arr[0];
                for (int i = 0; i < list.size(); i++) {
                    MatchModel matchModel = list.get(i);
                    if (matchModel != null && TextUtils.equals(selectedMatchId, String.valueOf(matchModel.id))) {
                        return i;
                    }
                }
            }
        }
        return 0;
    }

    //初始化菜单弹层
    private void initMenuPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.popup_club_match_menu_view, null);
        // Created focusable, and outside touches are set to not dismiss it.
        menuPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        menuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//背景透明
        menuPopup.setOutsideTouchable(false);//设置点击外部无效，自己做close逻辑
        menuPopup.setFocusable(true);//获取焦点，确保以外区域不焦点
        menuPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        TextView txtAddMatch = view.findViewById(R.id.txtAddMatch);//添加比赛
        TextView txtClubInfo = view.findViewById(R.id.txtClubInfo);//俱乐部信息
        TextView txtShareClub = view.findViewById(R.id.txtShareClub);//分享俱乐部
        TextView txtCloseClub = view.findViewById(R.id.txtCloseClub);//解散/退出
        // Without a club the role defaults to ROLE_NORMAL, which labels the last item as exit and
        // hides add match.
        int role = ClubModel.ROLE_NORMAL;
        if (clubModel != null) {
            role = clubModel.my_role;
        }

        if (role == ClubModel.ROLE_NORMAL) {//role：0社团成员，1创始人
            txtCloseClub.setText(R.string.exit_club);//退出社团
            txtAddMatch.setVisibility(View.GONE);//隐藏添加比赛
        } else {
            txtCloseClub.setText(R.string.dissolve_club);//解散社团
            txtAddMatch.setVisibility(View.VISIBLE);//显示添加比赛
        }

        // All four items route to onClick, which dismisses the popup in each of their branches.
        txtAddMatch.setOnClickListener(this);
        txtClubInfo.setOnClickListener(this);
        txtShareClub.setOnClickListener(this);
        txtCloseClub.setOnClickListener(this);
    }

    //展示菜单弹层
    private void showMenuPopup() {
        if (menuPopup != null) {
            // Anchored at the top right of the title bar's window, pushed down by 50dp plus the
            // status bar height.
            menuPopup.showAtLocation(mTitleBar, Gravity.RIGHT | Gravity.TOP, 0, ConvertUtils.dp2px(50) + BarUtils.getStatusBarHeight());//弹出菜单弹层
        }
    }

    //更新比赛信息
    private void updateMatchInfo(List<Sport.MatchInfo> matchInfoList) {
        // For each non-null update, counts whether it targets the current match and patches the
        // first matchList entry with the same id in place.
        if (matchInfoList != null && matchInfoList.size() > 0) {
            Log.e(TAG, "updateMatchInfo,matchInfoList.size=" + matchInfoList.size());
            int needUpdateDetails = 0;
            for (Sport.MatchInfo matchInfo : matchInfoList) {
                if (matchInfo != null) {
                    // Example: updates for ids 7 and 9 while match 9 is current patch entries 7
                    // and 9, give needUpdateDetails 1, and trigger the re-fetch below.
                    if (currentMatch != null && matchInfo.getMatchId() == currentMatch.id) {
                        needUpdateDetails++;
                    }
                    if (matchList != null && matchList.size() > 0) {
                        for (int i = 0; i < matchList.size(); i++) {
                            MatchModel matchModel = matchList.get(i);
                            if (matchModel != null && matchInfo.getMatchId() == matchModel.id) {
                                matchList.get(i).updateMatchInfo(matchInfo);
                                break;
                            }
                        }
                    }
                }
            }
            // Only incidents and stats re-fetch on a push; lineup and the remaining tabs are left
            // untouched.
            if (needUpdateDetails > 0) {
                mIncidentsFragment.retryFetchData();
                mStatsFragment.retryFetchData();
            }
        }
    }

    private void joinChatRoom() {
        // Only club screens join the club chat room, keyed by club_id; onSocketLoginSuccessEvent
        // calls this.
        if (isMatchClub()) {
            if (clubModel != null) {
                SendMsgManager.getInstance().joinChatRoom(clubModel.club_id);
            } else {
                Log.e(TAG, "joinChatRoom,clubModel is null");
            }
        }
    }

    //关闭俱乐部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClubActivityEvent(CloseClubActivityEvent event) {
        // Finishes any club-mode screen without checking which club the event concerns.
        if (isMatchClub()) {
            finish();
        }
    }

    //推送比赛信息更新
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMatchInfoEvent(PushMatchInfoEvent event) {
        if (event != null && event.matchInfoList != null && event.matchInfoList.size() > 0) {
            updateMatchInfo(event.matchInfoList);
        }
    }

    //退出俱乐部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitClubEvent(QuitClubEvent event) {
        if (isMatchClub()) {
            if (event != null && clubModel != null) {
                // Only an event for this screen's club finishes it; other clubs' events are
                // ignored.
                if (event.clubId == clubModel.club_id) {
                    int tipRes = R.string.quit_club_str;
                    // TYPE_DISMISS shows the dissolve message. Any other type shows the quit message.
                    if (event.type == QuitClubEvent.TYPE_DISMISS) {
                        tipRes = R.string.dismiss_club_str;
                    }
                    ToastUtil.showShort(tipRes);
                    finish();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubDataChangeEvent(ClubDataChangeEvent event) {
        // Reacts only in club mode and only for this club, re-fetching the club and then
        // rebuilding through onAddMatch.
        if (isMatchClub() && event != null && clubModel != null && clubModel.club_id == event.clubId) {
            ClubRequest.fetchClubInfo(String.valueOf(event.clubId), new ClubRequest.FetchClubInfoListener() {
                @Override
                public void onFetchClubInfo(int ret, ClubModel data) {
                    // The add-match toast is shown whatever ret is, before the result is checked.
                    ToastUtil.showShort(R.string.add_match_str);
                    if (ret == 0 && data != null) {
                        // Empty ids keep the previously current match selected after the rebuild.
                        onAddMatch(data, "");
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitClub(ExitClubEvent event) {
        // Progress is always hidden; the screen finishes only when ret is 0, with no check of mode
        // or club id.
        hideProgress();
        if (event != null && event.ret == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseClub(CloseClubEvent event) {
        hideProgress();
        if (event != null && event.ret == 0) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMatchEvent(AddMatchEvent event) {
        // Passes the added ids so the first newly added match becomes selected after the rebuild.
        if (event.ret == 0 && event.data != null) {
            onAddMatch(event.data, event.addMatchIds);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayVideoEvent(PlayVideoEvent event) {
        // START locks swiping and hides both arrows. Any other type unlocks swiping and restores
        // the arrows for the current position.
        if (event.type == PlayVideoEvent.START) {
            // Swiping is locked and both arrows hidden while a video plays; any other event type
            // unlocks swiping and restores the arrows for the current position.
            matchPager.setPagingEnabled(false);
            imgChangLeft.setVisibility(View.GONE);
            imgChangeRight.setVisibility(View.GONE);
        } else {
            matchPager.setPagingEnabled(true);
            setChangeMatchBtnVisible();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubInfoEvent(FetchClubInfoEvent event) {
        // onAddMatch itself ignores null data and plain mode, so only a club-mode result with data
        // rebuilds the pagers.
        if (event.ret == 0) {
            onAddMatch(event.data, "");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketLoginSuccessEvent(SocketLoginSuccessEvent event) {
        Log.e(TAG, "===onSocketLoginSuccessEvent");
        // Rejoins the club chat room after every socket login.
        joinChatRoom();
    }

    public interface OnMatchChangeListener {
        void onMatchChange(MatchModel match);
    }
}
