/*
 * Lists a user's order history within one club, with a profit summary header and an empty-state
 * view. Paging and refresh state are handled by RefreshDataManager, which is given the refresh
 * layout, the adapter and this activity as its DataDispatcher. fetchData issues the request for a
 * page and hands each result, success or error, back through onDataRsp.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.OrderHistoryAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.models.rspmodel.ScoreMineRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.views.ScoreHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderHistoryActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {
    private View emptyView;
    private SmartRefreshLayout smartRefreshLayout;
    private ScoreHeaderView headerView;
    private ListView orderList;
    private OrderHistoryAdapter adapter;
    private RefreshDataManager<ScoreModel> dataManager;

    private int club_id, uid;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_draw_history;
    }

    @Override
    protected void initWidgets() {
        // Both ids default to 0 when absent, and then fetchData sends nothing.
        club_id = getIntent().getIntExtra("club_id", 0);
        uid = getIntent().getIntExtra("uid", 0);

        mTitleBar.getTxtTitle().setText(R.string.order_record);
        emptyView = findViewById(R.id.emptyView);
        headerView = new ScoreHeaderView(this);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        orderList = (ListView) findViewById(R.id.drawList);
        // The header is added before setAdapter, the order that ListView requires on older Android
        // versions.
        orderList.addHeaderView(headerView);
        adapter = new OrderHistoryAdapter(this, club_id, uid);
        orderList.setAdapter(adapter);

        dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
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
        // With a zero or negative id, no request is made and onDataRsp is not called for that
        // page.
        if (club_id > 0 && uid > 0) {
            ClubRequest.fetchOrderHistory(club_id, uid, page, new ClubRequest.FetchOrderHistoryListener() {
                @Override
                public void onSuccess(ScoreMineRspModel result) {
                    dataManager.onDataRsp(true, result.next_page, result.total_page, result.data);
                    headerView.setData(result.profit_7_days, result.profit_30_days, result.profit_all_days);
                    // Checked after onDataRsp has received this page, so an empty adapter swaps
                    // the list for emptyView.
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        orderList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    // An error reports only failure, so the header and the empty view keep their
                    // previous state.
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
            default:
                break;
        }
    }
}
