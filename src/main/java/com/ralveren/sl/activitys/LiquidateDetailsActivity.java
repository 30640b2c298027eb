/*
 * Shows one settlement's detail records in a pull-to-refresh ListView that is paged through a
 * RefreshDataManager. initWidgets reads settle_id from the launching Intent and connects the
 * adapter and the manager, with this activity as the manager's DataDispatcher. It then registers
 * on EventBus and asks for the first page. fetchData sends a request for each page, and
 * onFetchLiquidateDetailsEvent passes each event's paging fields back to the same manager.
 * EventBus registration lasts until onDestroy.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.LiquidateDetailsAdapter;
import com.ralveren.sl.events.FetchLiquidateDetailsEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.LiquidateDetailsModel;
import com.ralveren.sl.struct.ActivityBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiquidateDetailsActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {
    private SmartRefreshLayout smartRefreshLayout;
    private ListView detailsList;
    private RefreshDataManager<LiquidateDetailsModel> manager;
    private LiquidateDetailsAdapter adapter;

    private int settle_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liquidate_details;
    }

    @Override
    protected void initWidgets() {
        // Defaults to 0 when the extra is absent, and fetchData then sends no request for any
        // page.
        settle_id = getIntent().getIntExtra("settle_id", 0);
        mTitleBar.getTxtTitle().setText(R.string.clearing_record);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        detailsList = (ListView) findViewById(R.id.detailsList);
        adapter = new LiquidateDetailsAdapter(this);
        detailsList.setAdapter(adapter);
        // The manager holds both the refresh layout and the adapter, and it receives this activity
        // as the DataDispatcher whose fetchData it can call.
        manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        EventBus.getDefault().register(this);
        manager.fetchFirstData();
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
    public void onFetchLiquidateDetailsEvent(FetchLiquidateDetailsEvent event) {
        // Success needs both ret == 0 and non-null data. For example, ret 0 with data null, or any
        // non-zero ret, goes to the one-argument failure call.
        if (event.ret == 0 && event.data != null) {
            manager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
        } else {
            manager.onDataRsp(false);
        }
    }

    @Override
    public void fetchData(int page) {
        // The check also skips negative ids, not only the 0 default.
        if (settle_id > 0) {
            ClubRequest.fetchLiquidateDetails(settle_id, page);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initWidgets, so the destroyed activity no longer
        // receives events.
        EventBus.getDefault().unregister(this);
    }
}
