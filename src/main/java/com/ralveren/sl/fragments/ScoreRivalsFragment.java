/*
 * Lists the user's rival records page by page, filtered by a period chosen in a radio group: 7
 * days, 30 days or all. flag holds the chosen period and fetchData reads it on every request. A
 * change in the radio group updates flag first and then asks the manager for the first page again.
 * FetchRivalsEvent replies go to RefreshDataManager either with paging info or as a failure.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.RivalListAdapter;
import com.ralveren.sl.events.FetchRivalsEvent;
import com.ralveren.sl.http.request.AccountRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.RivalModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 成绩 我的确定方案成绩记录Fragment
 */
public class ScoreRivalsFragment extends BaseFragment {
    private View view;
    private RadioGroup rgFilter;
    private ListView rivalList;
    private SmartRefreshLayout smartRefreshLayout;

    /**
     * Starts at the 7-day period until the radio group reports a change.
     */
    private int flag = AccountRequest.BEFORE_7_DAYS;
    private RivalListAdapter adapter;

    private RefreshDataManager<RivalModel> manager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_score_rivals, null);
            rgFilter = (RadioGroup) view.findViewById(R.id.rgFilter);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            rivalList = (ListView) view.findViewById(R.id.rivalList);
            adapter = new RivalListAdapter(getActivity());
            rivalList.setAdapter(adapter);

            EventBus.getDefault().register(this);

            manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);

            rgFilter.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                    // An id not listed here leaves flag unchanged, but the first page is still
                    // fetched again.
                    switch (checkedId) {
                        case R.id.btn7Days:
                            flag = AccountRequest.BEFORE_7_DAYS;
                            break;
                        case R.id.btn30Days:
                            flag = AccountRequest.BEFORE_30_DAYS;
                            break;
                        case R.id.btnAll:
                            flag = AccountRequest.ALL_DAYS;
                            break;
                    }
                    // flag is updated before this call, so the new first page uses the new period.
                    manager.fetchFirstData();
                }
            });
        }
        return view;
    }

    /**
     * Uses the default thread mode, so it runs on the thread that posts the event; the other
     * handlers in these fragments ask for MAIN.
     */
    @Subscribe
    public void onFetchRivalsEvent(FetchRivalsEvent event) {
        // Success needs both ret 0 and non-null data; anything else is passed on as
        // onDataRsp(false).
        if (event.ret == 0 && event.data != null) {
            manager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
        } else {
            manager.onDataRsp(false);
        }
    }

    @Override
    public void fetchData(int page) {
        // flag is read at request time, so later pages keep the period chosen when the first page
        // was fetched.
        AccountRequest.fetchRivals(flag, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
