/*
 * Shows a club's members in the water ranking as a paged, pull-to-refresh grid. newInstance packs
 * the club into the arguments and onCreate unpacks it. onCreateView builds the view only once,
 * connecting the adapter, a RefreshDataManager and the EventBus subscription. Requests go out
 * through ClubRequest tagged 2, and replies come back as FetchClubMemberListEvent on the main
 * thread; events with other tags are ignored. A successful kick makes the list start again from
 * its reset page.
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

/**
 * 俱乐部水单排行版
 */
public class ClubMemberWaterFragment extends BaseFragment {

    private final static String TAG = ClubMemberWaterFragment.class.getSimpleName();

    /**
     * Kept after the first onCreateView so that later calls skip inflation and the second EventBus
     * registration.
     */
    private View view;
    private GridView gvMember;
    private SmartRefreshLayout smartRefreshLayout;
    private ClubMemberListAdapter adapter;
    private ClubModel club;
    private RefreshDataManager<ClubMemberModel> dataManager;
    /**
     * Shared by the adapter and by each request so that the fetched rows and the adapter's display
     * mode stay in step.
     */
    private int filter = ClubRequest.MEMBER_WATER;

    public static ClubMemberWaterFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("club", club);

        ClubMemberWaterFragment f = new ClubMemberWaterFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null)
            this.club = bundle.getParcelable("club");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_club_member_water, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);

            adapter = new ClubMemberListAdapter(getActivity(), club, filter);
            gvMember.setAdapter(adapter);

            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);

            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void fetchData(int page) {
        if (club != null) {
            // The literal 2 is the request tag, and onFetchClubMemberListEvent tests for the same
            // literal, so the two must change together.
            ClubRequest.fetClubMemberList(filter, club.club_id, page, 2);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        if (event.req == 2) {
            if (event.ret == 0 && event.data != null) {
                // Success needs both ret 0 and a body; the page numbers and rows go to the data
                // manager, and everything else is passed on as a failure.
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        // Any successful kick event, from any club, resets the page state and triggers a fresh
        // fetch.
        if (event.ret == 0 && dataManager != null) {
            dataManager.resetPage();
            retryFetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration done when the view was first built.
        EventBus.getDefault().unregister(this);
    }
}
