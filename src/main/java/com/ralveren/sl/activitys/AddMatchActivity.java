/*
 * Lets the user pick matches to follow for the one club passed in the intent. The match list is a
 * LiveFragment in add-match mode, and each toggle there arrives as an AddMatchSelectedEvent that
 * updates the counter and a map of match id to checked state. Confirm joins the checked ids and
 * sends them with MatchRequest.addMatch, and an AddMatchEvent with ret 0 closes the screen.
 * EventBus registration lasts from initWidgets to onDestroy.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.MatchListAdapter;
import com.ralveren.sl.events.AddMatchEvent;
import com.ralveren.sl.events.AddMatchSelectedEvent;
import com.ralveren.sl.fragments.LiveFragment;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加关注赛事
 */
public class AddMatchActivity extends ActivityBase {

    private LiveFragment liveFragment;
    private TextView txtConfirm, txtChooseCount;
    private ClubModel club;
    private CheckBox checkboxFree;

    /**
     * Keyed by match id. Deselected ids stay in the array as false rather than being removed.
     */
    private SparseBooleanArray checkedList = new SparseBooleanArray();

    @Override
    protected int getLayoutId() {
        isAddTitleBar = false;
        return R.layout.activity_add_match;
    }

    @Override
    protected void initWidgets() {
        // Pauses any playing video when this screen opens.
        JZVideoPlayer.goOnPlayOnPause();
        club = getIntent().getParcelableExtra("club");
        liveFragment = LiveFragment.newInstance(LiveFragment.LAUNCH_TYPE_ADD_MATCH, club);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentMatch, liveFragment).commit();
        txtChooseCount = (TextView) findViewById(R.id.txtChooseCount);
        checkboxFree = (CheckBox) findViewById(R.id.checkboxFree);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        int checkedCount = 0;
        if (null != club && null != club.match && club.match.size() > 0) {
            checkedCount = club.match.size();
            // Confirm is disabled when the club already follows MAX_ADD_MATCH_COUNT matches. With
            // no existing matches, the layout's own enabled state is kept and the counter shows 0.
            txtConfirm.setEnabled(checkedCount != MatchListAdapter.MAX_ADD_MATCH_COUNT);
        }
        txtChooseCount.setText(checkedCount + "/" + MatchListAdapter.MAX_ADD_MATCH_COUNT);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        txtConfirm.setOnClickListener(this);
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
            case R.id.txtConfirm:
                // With a null club the tap does nothing, and with no checked ids it only shows a
                // toast.
                if (null != club) {
                    String checkMatchIds = getMatchIds();
                    if (TextUtils.isEmpty(checkMatchIds)) {
                        ToastUtil.showShort(R.string.choose_match);
                    } else {
                        showProgress();
                        MatchRequest.addMatch(club.club_id, checkMatchIds);
                    }
                }
                break;
        }
    }

    /**
     * SparseBooleanArray keys are in ascending order, so {9:true, 3:true, 7:false} joins to "3,9".
     * No checked entries gives an empty string.
     */
    private String getMatchIds() {
        String checkMatchIds = "";
        for (int i = 0; i < checkedList.size(); i++) {
            int matchId = checkedList.keyAt(i);
            boolean isSelected = checkedList.get(matchId);
            if (isSelected) {
                if (TextUtils.isEmpty(checkMatchIds)) {
                    checkMatchIds = String.valueOf(matchId);
                } else {
                    checkMatchIds = checkMatchIds + "," + matchId;
                }
            }
        }
        return checkMatchIds;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMatchSelectedEvent(AddMatchSelectedEvent event) {
        // The count shown comes from the event, not from checkedList. put overwrites the earlier
        // state for the same id.
        txtChooseCount.setText(event.checkedCount + "/" + MatchListAdapter.MAX_ADD_MATCH_COUNT);
        checkedList.put(event.match_id, event.isChecked);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddMatchEvent(AddMatchEvent event) {
        if (event.ret == 0) {
            finish();
        }
        // The progress shown on confirm is hidden for every result, and a non-zero ret keeps the
        // screen open for another try.
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the add-match date held by MatchDateManager when the screen goes away.
        MatchDateManager.getInstance().resetAddMatchDate();
        EventBus.getDefault().unregister(this);
    }
}
