/*
 * Shows the incident list of one match with pull-down refresh and no paging. The match comes from
 * the arguments set by newInstance, or from a later MatchSelectedEvent that replaces it and
 * fetches again. Both the pull-down listener and fetchData call MatchRequest.fetchMatchIncidents,
 * and the reply returns as a FetchMatchIncidentsEvent on the main thread. updateView then shows
 * the rows or the empty view, and the refresh indicator is always closed.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.IncidentsListAdapter;
import com.ralveren.sl.events.FetchMatchIncidentsEvent;
import com.ralveren.sl.events.MatchSelectedEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.MatchIncidentsModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.utils.Log;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 赛程记录
 */
public class IncidentsFragment extends BaseFragment {

    private static final String TAG = IncidentsFragment.class.getSimpleName();

    private View view;
    private View emptyView;
    private ListView incidentsList;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Starts from the arguments but is overwritten by every MatchSelectedEvent that carries a
     * match, so later fetches follow the newest selection.
     */
    private MatchModel matchModel;

    private IncidentsListAdapter mIncidentsListAdapter;
    /**
     * Empty list handed to the adapter at creation; later rows reach the adapter only through
     * updateList.
     */
    private List<MatchIncidentsModel> list = new ArrayList<>();


    public static IncidentsFragment newInstance(MatchModel matchModel) {

        Bundle args = new Bundle();
        args.putParcelable("matchModel", matchModel);

        IncidentsFragment fragment = new IncidentsFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            matchModel = bundle.getParcelable("matchModel");
        }
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_incidents, null);

            emptyView = view.findViewById(R.id.emptyView);

            initSmartRefreshLayout();
            initListView();
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initSmartRefreshLayout() {
        smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        // Load-more is off because each request returns the whole incident list, so only pull-down
        // refresh applies.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (matchModel != null) {
                    MatchRequest.fetchMatchIncidents(matchModel.id);
                } else {
                    // With no match set, a pull only logs and sends no request.
                    Log.e(TAG, "matchModel is null");
                }
            }
        });
    }

    private void initListView() {
        incidentsList = (ListView) view.findViewById(R.id.incidentsList);
        mIncidentsListAdapter = new IncidentsListAdapter(getActivity(), list);
        incidentsList.setAdapter(mIncidentsListAdapter);
    }

    private void updateView(List<MatchIncidentsModel> list) {
        if (mIncidentsListAdapter != null) {
            // A null or empty result hides the list and shows the empty view, leaving the
            // adapter's previous rows as they were.
            if (list != null && list.size() > 0) {
                incidentsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                mIncidentsListAdapter.updateList(list);
            } else {
                incidentsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchIncidentsEvent(FetchMatchIncidentsEvent event) {
        // Replies are not checked against the current match id, so any successful incident event
        // is displayed; failures leave the view unchanged.
        if (event.ret == 0) {
            updateView(event.data);
        }
        // Called whatever the result, so the indicator also stops after failures and after fetches
        // not started by a pull.
        smartRefreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSelectedEvent(MatchSelectedEvent event) {
        // Events without a match are ignored; otherwise the new match replaces the old one before
        // the base class fetches again.
        if (event.matchModel != null) {
            this.matchModel = event.matchModel;
            retryFetchData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        //切换页面刷新
        this.isFetchData = false;
    }

    @Override
    public void fetchData(int page) {
        // The page number is ignored because incidents are loaded as one complete list.
        if (matchModel != null) {
            MatchRequest.fetchMatchIncidents(matchModel.id);
        }
    }
}
