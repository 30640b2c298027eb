/*
 * Shows one pager page of matches for a single event id and launch type. fetchData asks
 * MatchRequest for a page of matches, using that type's date range from MatchDateManager and the
 * club id. The reply comes back on the event bus as a FetchMatchListEvent, which is filtered by
 * event id and type and handed to RefreshDataManager. The manager drives the adapter and the
 * SmartRefreshLayout. Push updates, date changes and add-match check changes also arrive as bus
 * events and are applied to the adapter or trigger a refetch.
 */
package com.ralveren.sl.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.MatchListAdapter;
import com.ralveren.sl.events.AddMatchSelectedEvent;
import com.ralveren.sl.events.FetchMatchListEvent;
import com.ralveren.sl.events.FinishChooseDateEvent;
import com.ralveren.sl.events.PushMatchInfoEvent;
import com.ralveren.sl.http.request.MatchRequest;
import com.ralveren.sl.manager.MatchDateManager;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressWarnings("all")
public class MatchListFragment extends BaseFragment{
    private static String TAG = MatchListFragment.class.getSimpleName();

    private View view;

    /**
     * LiveFragment passes -1 for its "All" tab and 0 for its "Hot" tab.
     */
    private int event_id;//赛事id
    private Context context;

    //-----list所需参数
    private MatchListAdapter adapter;
    private RefreshDataManager<MatchModel> dataManager;

    //-----view上的控件
    private StickyListHeadersListView matchList;
    private SmartRefreshLayout smartRefreshLayout;
    private View emptyView;//暂无数据

    private int type;
    private ClubModel club;

    public static MatchListFragment newInstance(int event_id,int type,ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putInt("event_id", event_id);
        bundle.putInt("type", type);
        bundle.putParcelable("club", club);
        MatchListFragment fragment = new MatchListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            event_id = bundle.getInt("event_id");
            type = bundle.getInt("type");
            club = bundle.getParcelable("club");
        }
        Log.e(TAG, "onCreate,event_id=" + event_id);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view, adapter and data manager are built once per fragment instance.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_match_list, null);

            matchList = view.findViewById(R.id.matchList);
            emptyView = view.findViewById(R.id.emptyView);

            matchList.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
                @Override
                public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
                    // The current sticky header is painted white each time it changes.
                    header.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            });

            // The adapter gets the same type, event id and club that scope this page's requests.
            adapter = new MatchListAdapter(getActivity(),type,event_id,club);
            matchList.setAdapter(adapter);

            smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
            // Responses reach the manager through onFetchMatchListEvent.
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);

            dataManager.setOnUpdateListFinishListener(new RefreshDataManager.OnUpdateListFinishListener() {
                @Override
                public void onUpdateFinish() {
                    if (matchList != null) {
                    }
                }
            });
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMatchListEvent(FetchMatchListEvent event) {
        // Every page receives every FetchMatchListEvent. A null event and responses for another
        // event id or type are left to their own page, so this page's refresh keeps running.
        if (event == null || event.event_id != event_id || type != event.type) {
            return;
        } else {
            if (event.ret == 0 && adapter != null) {
                // A reply with ret 0 passes its next page, total pages and data on. Any other
                // reply, or one arriving before the adapter exists, reports a failure so the
                // refresh state still ends.
                dataManager.onDataRsp(true, event.rsp.next_page, event.rsp.total_page, event.rsp.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
        // The empty view is toggled after every response for this page, including failed ones,
        // based on what the adapter already holds.
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            matchList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            matchList.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushMatchInfoEvent(PushMatchInfoEvent event) {
        if (event != null && event.matchInfoList != null && adapter != null) {
            // Push updates go to every page's adapter, whatever its event id.
            adapter.updateForPush(event.matchInfoList);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishChooseDateEvent(FinishChooseDateEvent event) {
        if (event != null && event.type == type) {
            // The visible page scrolls to the top and refreshes in place. A hidden page resets its
            // page counter and clears isFetchData, so tryFetchData loads from the first page again
            // with the new dates.
            if (isVisible) {
                matchList.smoothScrollToPosition(0);//回到第一行
                smartRefreshLayout.autoRefresh();
            } else {
                dataManager.resetPage();
                isFetchData = false;
                tryFetchData();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateListForCheckedEvent(AddMatchSelectedEvent event) {
        // This runs only in add-match mode, and the page whose event id matches the sender is
        // skipped. Other tabs listing the same match update its checked state.
        if (event_id != event.event_id && type == LiveFragment.LAUNCH_TYPE_ADD_MATCH && adapter != null) {
            adapter.updateCheckedListForMatchId(event.match_id, event.isChecked);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            // The adapter's timers are stopped once the page is destroyed.
            adapter.stopTimers();
        }
    }

    @Override
    public void fetchData(int page) {
        // Without a club, the request is sent with club id 0.
        int club_id = 0;
        if(club != null){
            club_id = club.club_id;
        }
        // The date range is read for this type at request time, so a reset or a newly chosen range
        // applies to the next fetch.
        MatchRequest.fetchMatchList(event_id, MatchDateManager.getInstance().getMinDate(type), MatchDateManager.getInstance().getMaxDate(type), page, type,club_id);
    }
}
