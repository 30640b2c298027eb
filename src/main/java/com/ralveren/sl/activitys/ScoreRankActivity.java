/*
 * Shows one score entry's club, match and result header above a paged ranking list. The header
 * comes from the "score" Parcelable extra. RefreshDataManager drives paging through
 * SmartRefreshLayout: it calls fetchData with a page number, the answer arrives as
 * FetchScoreRankEvent, and the handler passes the page data or a failure back to the manager.
 * Without a score extra, fetchData sends no request and the header stays unfilled.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.ScoreRankAdapter;
import com.ralveren.sl.events.FetchScoreRankEvent;
import com.ralveren.sl.http.request.AccountRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.models.bean.ScoreRankModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 比分排名
 */
public class ScoreRankActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {
    private TextView txtClubId;
    private ImageView imgClubIcon;
    private TextView txtClubName;
    private TextView txtHomeTeamName;
    private TextView txtAwayTeamName;
    private TextView txtTime;
    private TextView txtDate;
    private TextView txtOffer;
    private TextView txtAccept;
    private TextView txtResult;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView rankList;
    private ScoreRankAdapter adapter;
    /**
     * Holds the paging state; it receives pages through onDataRsp and asks for more through
     * fetchData.
     */
    private RefreshDataManager<ScoreRankModel> manager;
    private ScoreModel score;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_score_rank;
    }

    @Override
    protected void initWidgets() {
        // May be null; both setScoreInfo and fetchData check it before use.
        score = getIntent().getParcelableExtra("score");
        mTitleBar.getTxtTitle().setText(R.string.score);

        txtClubId = (TextView) findViewById(R.id.txtClubId);
        imgClubIcon = (ImageView) findViewById(R.id.imgClubIcon);
        txtClubName = (TextView) findViewById(R.id.txtClubName);
        txtHomeTeamName = (TextView) findViewById(R.id.txtHomeTeamName);
        txtAwayTeamName = (TextView) findViewById(R.id.txtAwayTeamName);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtDate = (TextView) findViewById(R.id.txtDate);
        txtOffer = (TextView) findViewById(R.id.txtOffer);
        txtAccept = (TextView) findViewById(R.id.txtAccept);
        txtResult = (TextView) findViewById(R.id.txtResult);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        rankList = (ListView) findViewById(R.id.rankList);

        adapter = new ScoreRankAdapter(this);
        rankList.setAdapter(adapter);
        manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        // Registered before the first fetch so the ranking response has a subscriber.
        EventBus.getDefault().register(this);
        manager.fetchFirstData();
        if (score != null) {
            setScoreInfo(score);
        }
    }

    private void setScoreInfo(ScoreModel score) {
        if (score != null) {
            Glide.with(this).load(UrlUtil.parseUrl(score.club_icon)).placeholder(R.drawable.user_avatar).circleCrop
                    ().into(imgClubIcon);
            txtClubId.setText("ID:" + score.club_id);
            txtClubName.setText(score.club_name);
            MatchTeamModel home = score.home_team;
            MatchTeamModel away = score.away_team;
            txtHomeTeamName.setText(SLUtils.getTeamName(home));
            txtAwayTeamName.setText(SLUtils.getTeamName(away));
            // The time and the date both come from the same matchtime value.
            txtTime.setText(DateUtil.getHourMinuteTime(score.matchtime));
            txtDate.setText(DateUtil.getYearMonthDayTime2(score.matchtime));
            txtOffer.setText(String.format(getResources().getString(R.string.offer_count), String.valueOf(score
                    .offer)));
            txtAccept.setText(String.format(getResources().getString(R.string.accept_count), String.valueOf(score
                    .accept)));
            // SLUtils sets both the result text and its styling from score.result.
            SLUtils.setResultTextView(txtResult, score.result);
        }
    }

    @Override
    protected void initListens() {
        // The title bar's left button closes the screen through onClick.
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchScoreRankEvent(FetchScoreRankEvent event) {
        if (event.ret == 0 && event.data != null) {
            // Hands the manager this page's rows together with next_page and total_page from the
            // response.
            manager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
        } else {
            // A failed response and a null body are both reported to the manager as a failed load.
            manager.onDataRsp(false);
        }
    }

    @Override
    public void fetchData(int page) {
        if (score != null) {
            // The query uses score.cid and score.match_id with the page number the manager asks
            // for.
            AccountRequest.fetchScoreRank(score.cid, score.match_id, page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
