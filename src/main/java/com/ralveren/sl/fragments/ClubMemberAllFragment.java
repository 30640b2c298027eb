/*
 * Shows every member of one club in a paged, pull-to-refresh grid. The club arrives through
 * newInstance's arguments bundle and is read in onCreate, before onCreateView builds the adapter
 * with it. Paging is handled by a RefreshDataManager that is given this fragment. fetchData asks
 * ClubRequest for a page tagged with request code 1. Replies with that code come back as
 * FetchClubMemberListEvents and are fed into the manager.
 */
package com.ralveren.sl.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.ClubMemberListAdapter;
import com.ralveren.sl.events.FetchClubMemberListEvent;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubMemberAllFragment extends BaseFragment {
    private View view;
    private GridView gvMember;
    private ClubMemberListAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private ClubModel club;
    private RefreshDataManager<ClubMemberModel> dataManager;
    /**
     * Member filter sent with each request and passed to the adapter; the sibling fragments use
     * the exit and recent-profit filters.
     */
    private int filter = ClubRequest.MEMBER_ALL;

    /**
     * Use this factory rather than the constructor: the club travels in the arguments bundle,
     * which Android restores with the fragment.
     */
    public static ClubMemberAllFragment newInstance(ClubModel club) {
        Bundle args = new Bundle();
        args.putParcelable("club", club);
        ClubMemberAllFragment clubMemberAllFragment = new ClubMemberAllFragment();
        clubMemberAllFragment.setArguments(args);
        return clubMemberAllFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club = bundle.getParcelable("club");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Built once per instance; later calls return the cached root, so the bus is registered
        // only once and the grid keeps its rows.
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_club_member_all, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            adapter = new ClubMemberListAdapter(getActivity(), club,filter);
            gvMember.setAdapter(adapter);
            // The manager holds the refresh layout, adapter and this fragment, and is driven by
            // the member-list and kick events below.
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        // Several member lists share this event type. Only replies carrying the request code 1
        // that fetchData sends are taken as this grid's, and all others are ignored here.
        if (event.req == 1) {
            if (event.ret == 0 && event.data != null) {
                // Passes the server's next and total page numbers so the manager can track paging;
                // a failure or missing body reports false instead.
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        // After a successful kick, paging is reset and the list is fetched again, so the removed
        // member disappears.
        if (event.ret == 0 && dataManager != null) {
            dataManager.resetPage();
            retryFetchData();
        }
    }

    @Override
    public void fetchData(int page) {
        if (club != null) {
            // The last argument, 1, is the request code echoed back in event.req; without a club,
            // no request is made.
            ClubRequest.fetClubMemberList(filter, club.club_id, page, 1);
        }
    }
}
