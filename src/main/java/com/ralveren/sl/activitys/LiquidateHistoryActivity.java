/*
 * Lists a club's settlement history in a pull-to-refresh ListView, paged by a RefreshDataManager.
 * It follows the same flow as the details screen, but is keyed by club_id from the Intent instead
 * of a settlement id. fetchData turns a page number into a ClubRequest call.
 * onFetchLiquidateHistoryEvent feeds the result or a failure back to the manager on the main
 * thread. Only the title bar's left button is handled, and it closes the screen.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.LiquidateHistoryListAdapter;
import com.ralveren.sl.events.FetchLiquidateHistoryEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.LiquidateHistoryModel;
import com.ralveren.sl.struct.ActivityBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiquidateHistoryActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {
    private ListView historyList;
    private RefreshDataManager<LiquidateHistoryModel> dataManager;
    private LiquidateHistoryListAdapter adapter;

    private int club_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liquidate_history;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.clearing_record);
        // A missing club_id extra reads as 0. No history request is then made, because fetchData
        // requires a positive id.
        club_id = getIntent().getIntExtra("club_id", 0);
        historyList = (ListView) findViewById(R.id.historyList);
        // The layout is held only in a local variable; after construction it is reached through
        // dataManager.
        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        adapter = new LiquidateHistoryListAdapter(this);
        historyList.setAdapter(adapter);
        // This activity is passed as DataDispatcher, so page loads requested by the manager arrive
        // in fetchData below.
        dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        // Registered before the first request, so its result always has a subscriber.
        EventBus.getDefault().register(this);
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchLiquidateHistoryEvent(FetchLiquidateHistoryEvent event) {
        // The four-argument form carries the next page, total pages and row list. Any non-zero ret
        // or a null payload takes the failure path instead.
        if (event.ret == 0 && event.data != null) {
            dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
        } else {
            dataManager.onDataRsp(false);
        }
    }

    @Override
    public void fetchData(int page) {
        if (club_id > 0) {
            // Only the page number varies between calls; club_id stays fixed for the life of the
            // activity.
            ClubRequest.fetchLiquidateHistory(club_id, page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscription made in initWidgets, after the base class has finished its own
        // teardown.
        EventBus.getDefault().unregister(this);
    }
}
