/*
 * Shows statistics rows for one match under a header naming the home and away teams. The match
 * comes from the fragment arguments or, later, from a MatchSelectedEvent, which replaces
 * matchModel and calls retryFetchData. Pull-to-refresh and fetchData both send
 * MatchRequest.fetchMatchStats with its id. The FetchMatchStatsEvent reply refreshes the header
 * from the current match and then either fills the adapter or shows the empty view. The root view
 * is inflated once, and EventBus registration is paired with unregister in onDestroy.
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
import com.ralveren.sl.adapters.StatsListAdapter;
import com.ralveren.sl.events.FetchMatchStatsEvent;
import com.ralveren.sl.events.MatchSelectedEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchStatsModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.StatsListHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 统计Fragment
 */
public class StatsFragment extends BaseFragment {
    private static final String TAG = StatsFragment.class.getSimpleName();

    /**
     * Cached root view; the setup in onCreateView runs only while this is null.
     */
    private View view;

    private SmartRefreshLayout smartRefreshLayout;
    private ListView statsList;
    private View emptyView;
    private MatchModel matchModel;

    private StatsListAdapter mStatsListAdapter;
    private StatsListHeaderView mStatsListHeaderView;

    /**
     * Empty list handed to the adapter at construction; new rows go through updateList.
     */
    private List<MatchStatsModel> list = new ArrayList<>();

    public static StatsFragment newInstance(MatchModel matchModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("matchModel", matchModel);
        StatsFragment fragment = new StatsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            matchModel = bundle.getParcelable("matchModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Logged at error level on every call, including calls that return the cached view.
        Log.e(TAG, "onCreateView");
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_stats, null);
            emptyView=view.findViewById(R.id.emptyView);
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
        // Only pull-down refresh is used; the load-more gesture is turned off.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (matchModel != null) {
                    MatchRequest.fetchMatchStats(matchModel.id);
                } else {
                    Log.e(TAG, "matchModel is null");
                }
            }
        });
    }

    private void initListView() {
        statsList = (ListView) view.findViewById(R.id.statsList);
        mStatsListAdapter = new StatsListAdapter(getActivity(), list);

        // The header is created only if a match is known when the view is built. A match that
        // arrives later by event cannot add it, because updateHeaderView skips a null header.
        if (matchModel != null) {
            mStatsListHeaderView = new StatsListHeaderView(getActivity());
            mStatsListHeaderView.setData(matchModel.home_team, matchModel.away_team);

            statsList.addHeaderView(mStatsListHeaderView);
        }

        statsList.setAdapter(mStatsListAdapter);
    }

    private void updateHeaderView() {
        if (matchModel != null && mStatsListHeaderView != null) {
            mStatsListHeaderView.setData(matchModel.home_team, matchModel.away_team);
        }
    }

    /**
     * The header is refreshed first, so team names follow a match changed by MatchSelectedEvent. A
     * null or empty list, for example size 0, hides the list and shows the empty view without
     * calling updateList, so the adapter keeps its old rows.
     */
    private void updateView(List<MatchStatsModel> list) {
        updateHeaderView();
        if (null != mStatsListAdapter) {
            if (null != list && list.size() > 0) {
                statsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                mStatsListAdapter.updateList(list);
            } else {
                statsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchStatsEvent(FetchMatchStatsEvent event) {
        // A failed reply leaves the view as it is, but the refresh spinner is still stopped below.
        if (event.ret == 0) {
            updateView(event.data);
        }
        smartRefreshLayout.finishRefresh(0);
    }

    public void setSmartRefreshRefresh() {
        smartRefreshLayout.autoRefreshAnimationOnly();
        smartRefreshLayout.autoRefresh();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchSelectedEvent(MatchSelectedEvent event) {
        // A null match in the event is ignored, and the current match and rows stay.
        if (event.matchModel != null) {
            matchModel = event.matchModel;
            // matchModel is replaced first, so the retried fetch uses the new match id.
            retryFetchData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Clears BaseFragment's isFetchData flag on every visibility change, whether the fragment
        // is shown or hidden.
        isFetchData = false;
    }

    @Override
    public void fetchData(int page) {
        // page is ignored; the stats for a match come in one reply.
        if (matchModel != null) {
            MatchRequest.fetchMatchStats(matchModel.id);
        } else {
            Log.e(TAG, "matchModel is null");
        }
    }
}
