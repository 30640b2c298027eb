/*
 * Shows one club's draw history as a paged, pull-to-refresh list, with a header showing three
 * profit totals. The activity is the DataDispatcher handed to RefreshDataManager: fetchData(page)
 * sends the request, and each reply is returned through onDataRsp with the next and total page
 * numbers. After each successful reply, the empty view or the list is shown depending on whether
 * the adapter holds any rows.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.DrawHistoryAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.models.rspmodel.ScoreMineRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.views.ScoreHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * @Description 开奖历史
 */

public class DrawHistoryActivity extends ActivityBase implements RefreshDataManager.DataDispatcher{
    private int club_id;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView drawList;
    private ScoreHeaderView headerView;
    private DrawHistoryAdapter adapter;
    private View emptyView;
    private RefreshDataManager<ScoreModel> dataManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw_history;
    }

    @Override
    protected void initWidgets() {
        // Without the extra, club_id is 0, and fetchData then sends no request at all.
        club_id = getIntent().getIntExtra("club_id", 0);
        mTitleBar.getTxtTitle().setText(R.string.draw_history);
        headerView = new ScoreHeaderView(this);
        emptyView = findViewById(R.id.emptyView);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        drawList = (ListView) findViewById(R.id.drawList);
        // The header is added before setAdapter, which older ListView versions require.
        drawList.addHeaderView(headerView);
        adapter = new DrawHistoryAdapter(this, club_id);
        drawList.setAdapter(adapter);
        dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        // The first load goes through the manager rather than calling fetchData directly.
        dataManager.fetchFirstData();
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public void fetchData(int page) {
        if(club_id > 0) {
            ClubRequest.fetchDrawHistory(club_id, page, new ClubRequest.FetchDrawHistoryListener() {
                @Override
                public void onSuccess(ScoreMineRspModel result) {
                    // Hands the page, the paging numbers and the rows to the manager, then fills
                    // the header with the 7-day, 30-day and all-time profit.
                    dataManager.onDataRsp(true, result.next_page, result.total_page, result.data);
                    headerView.setData(result.profit_7_days, result.profit_30_days, result.profit_all_days);
                    // Checked after onDataRsp has been handed the rows, so an empty first page
                    // shows emptyView and hides the list.
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        drawList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        drawList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    // Only failure is reported; the header and the empty state keep their previous
                    // values.
                    dataManager.onDataRsp(false);
                }
            });
        }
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
