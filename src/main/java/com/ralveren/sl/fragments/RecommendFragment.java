/*
 * Shows the home-team or away-team list of match infos for one match, picked by a toggle in the
 * list header. The match comes in as a parcelable argument read in onCreate. A pull-to-refresh or
 * a fetchData call sends MatchRequest.fetchMatchInfos with its id, and the reply arrives as a
 * FetchMatchInfosEvent on the main thread. updateView stores that reply and switches between the
 * list and the empty view, then setListViewData gives the adapter whichever side the header
 * currently selects. The root view is inflated once and reused, so EventBus registration happens
 * once and is undone in onDestroy.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.RecommendListAdapter;
import com.ralveren.sl.events.FetchMatchInfosEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.models.bean.MatchInfosModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.rspmodel.MatchInfosRspModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.RecommendListHeaderView;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 推荐Fragment
 */
public class RecommendFragment extends BaseFragment {
    private static final String TAG = RecommendFragment.class.getSimpleName();

    /**
     * Cached root view; onCreateView builds and wires everything only while this is null, and
     * later calls return the same view.
     */
    private View view;

    private SmartRefreshLayout smartRefreshLayout;
    private StickyListHeadersListView recommendList;
    private View emptyView;
    private MatchModel matchModel;

    private RecommendListAdapter mRecommendListAdapter;
    private RecommendListHeaderView mRecommendListHeaderView;

    /**
     * Empty list handed to the adapter at construction; data shown later goes through the
     * adapter's updateList instead.
     */
    private List<MatchInfosModel> list = new ArrayList<>();
    /**
     * Last reply that passed both empty checks in updateView; the header toggle reads it, so
     * switching sides sends no new request.
     */
    private MatchInfosRspModel mMatchInfosRspModel;

    /**
     * The "matchModel" key must match the one onCreate reads back.
     */
    public static RecommendFragment newInstance(MatchModel matchModel) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("matchModel", matchModel);
        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Stays null when there are no arguments; both fetch paths then only log an error.
            matchModel = bundle.getParcelable("matchModel");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_recommend, null);
            emptyView=view.findViewById(R.id.emptyView);
            initSmartRefreshLayout();
            initListView();
            // Inside the null guard, so the fragment is registered once even if the view is
            // requested again.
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
        // Only pull-down refresh is used; the load-more gesture at the bottom is turned off.
        smartRefreshLayout.setEnableLoadMore(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                if (matchModel != null) {
                    MatchRequest.fetchMatchInfos(matchModel.id);
                } else {
                    Log.e(TAG, "matchModel is null");
                }
            }
        });
    }

    private void initListView() {
        recommendList = (StickyListHeadersListView) view.findViewById(R.id.recommendList);
        mRecommendListAdapter = new RecommendListAdapter(getActivity(), list);

        recommendList.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {

            }
        });

        // The header is added before the adapter is set below.
        initListViewHeader();

        recommendList.setAdapter(mRecommendListAdapter);
    }

    private void initListViewHeader() {
        mRecommendListHeaderView = new RecommendListHeaderView(getActivity());
        mRecommendListHeaderView.setOnButtonClickListener(new RecommendListHeaderView.OnButtonClickListener() {
            @Override
            public void onButtonClick(View view, int type) {
                // Re-renders from the stored reply with the chosen side; no request is made.
                setListViewData(type);
            }
        });

        recommendList.addHeaderView(mRecommendListHeaderView);
    }

    private void setMatchModel(MatchModel matchModel) {
        this.matchModel = matchModel;
    }

    /**
     * Two cases show the empty view: a null reply, and a reply whose home and away are both null.
     * For example, home as an empty list and away null shows the list, with the adapter given the
     * empty home list.
     */
    private void updateView(MatchInfosRspModel model) {
        if (model == null) {
            recommendList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        recommendList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (model.home == null && model.away == null) { //没有数据
            recommendList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }

        recommendList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        // Stored only after both checks pass, so an empty reply keeps the previous stored data.
        mMatchInfosRspModel = model;

        if (null != mRecommendListHeaderView) {
            // Uses the header's current choice, so a refresh keeps the side the user picked.
            int type = mRecommendListHeaderView.getType();
            setListViewData(type);
        }
    }

    /**
     * Any type other than TYPE_AWAY selects home. If the chosen side is null in the reply, null is
     * passed to updateList.
     */
    private void setListViewData(int type) {
        if (null != mMatchInfosRspModel && null != mRecommendListAdapter) {
            List<MatchInfosModel> newList = mMatchInfosRspModel.home;

            // type 2: away team
            if (type == RecommendListHeaderView.TYPE_AWAY) {
                newList = mMatchInfosRspModel.away;
            }

            mRecommendListAdapter.updateList(newList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchInfosEvent(FetchMatchInfosEvent event) {
        Log.e(TAG, "onFetchMatchInfosEvent");
        // Only ret 0 changes the content; other results keep what is shown.
        if (event.ret == 0) {
            updateView(event.model);
        }
        // Runs for every reply, success or not, so the refresh spinner always stops.
        smartRefreshLayout.finishRefresh(0);
    }

    /**
     * Plays the header animation, then starts an automatic refresh, which goes through the
     * OnRefreshListener above and so sends the request.
     */
    public void setSmartRefreshRefresh() {
        smartRefreshLayout.autoRefreshAnimationOnly();
        smartRefreshLayout.autoRefresh();
    }

    @Override
    public void fetchData(int page) {
        if (matchModel != null) {
            MatchRequest.fetchMatchInfos(matchModel.id);
        } else {
            Log.e(TAG, "matchModel is null");
        }
    }
}
