/*
 * Shows the user's own score records page by page, plus profit figures for 7 days, 30 days and all
 * time. RefreshDataManager links the refresh layout, the adapter and this fragment. fetchData
 * turns a page number into AccountRequest.fetchMineScore. The FetchMineScoreEvent reply, handled
 * on the main thread, goes back to the manager with its paging fields and also fills the three
 * profit text views.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.ScoreListAdapter;
import com.ralveren.sl.events.FetchMineScoreEvent;
import com.ralveren.sl.http.request.AccountRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.utils.SLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成绩 我的战绩Frgament
 */

public class ScoreMineFragment extends BaseFragment {
    /**
     * Cached root view; the setup in onCreateView runs only while this is null.
     */
    private View view;

    private SmartRefreshLayout smartRefreshLayout;
    private ListView scoreList;
    private ScoreListAdapter adapter;
    private TextView txtProfit7days;
    private TextView txtProfit30days;
    private TextView txtProfitAll;

    private RefreshDataManager<ScoreModel> manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_score_mine, null);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            scoreList = (ListView) view.findViewById(R.id.scoreList);
            txtProfit7days = (TextView) view.findViewById(R.id.txtProfit7days);
            txtProfit30days = (TextView) view.findViewById(R.id.txtProfit30days);
            txtProfitAll = (TextView) view.findViewById(R.id.txtProfitAll);
            adapter = new ScoreListAdapter(getActivity());
            scoreList.setAdapter(adapter);
            // Created after the adapter is attached to the list; replies are fed back to it
            // through onDataRsp in the event handler.
            manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void fetchData(int page) {
        // The page number is forwarded unchanged.
        AccountRequest.fetchMineScore(page);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMineScoreEvent(FetchMineScoreEvent event) {
        // Success needs both ret 0 and non-null data. Otherwise the manager gets onDataRsp(false)
        // with no list, and the profit texts keep their old values.
        if (event.ret == 0 && event.data != null) {
            manager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);

            // The profit texts are set only on success, from the same reply as the list page.
            SLUtils.setResultTextView(txtProfit7days, event.data.profit_7_days);
            SLUtils.setResultTextView(txtProfit30days, event.data.profit_30_days);
            SLUtils.setResultTextView(txtProfitAll, event.data.profit_all_days);
        } else {
            manager.onDataRsp(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
