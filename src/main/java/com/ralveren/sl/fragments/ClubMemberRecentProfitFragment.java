/*
 * Shows one club's members for the recent-profit filter in a paged, pull-to-refresh grid. The club
 * comes from newInstance's arguments, read in onCreate, and is passed to the adapter when the view
 * is first built. Paging is handled by a RefreshDataManager given this fragment. fetchData sends a
 * request tagged with code 9, and only replies carrying that code are fed into the manager. A
 * successful kick resets paging and reloads.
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

public class ClubMemberRecentProfitFragment extends BaseFragment {
    private static final String TAG = ClubMemberRecentProfitFragment.class.getSimpleName();
    private View view;
    private GridView gvMember;
    private ClubMemberListAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private ClubModel club;
    private RefreshDataManager<ClubMemberModel> dataManager;
    /**
     * Member filter sent with each request and given to the adapter so the grid matches this list
     * type.
     */
    private int filter = ClubRequest.MEMBER_RECENT_PROFIT;
    /**
     * Request code passed as the last argument of each fetch and required on replies; it is kept
     * separate from the filter value.
     */
    private int req = 9;

    /**
     * Factory that puts the club into the arguments bundle under "club", the key onCreate reads
     * back.
     */
    public static ClubMemberRecentProfitFragment newInstance(ClubModel club) {
        Bundle args = new Bundle();
        args.putParcelable("club", club);
        ClubMemberRecentProfitFragment clubMemberRecentProfitFragment = new ClubMemberRecentProfitFragment();
        clubMemberRecentProfitFragment.setArguments(args);
        return clubMemberRecentProfitFragment;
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
        // Built once per instance; later calls return the cached root, so the adapter, manager and
        // bus registration are not duplicated.
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_club_member_water, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            adapter = new ClubMemberListAdapter(getActivity(), club, filter);
            gvMember.setAdapter(adapter);
            // The manager receives the refresh layout, adapter and this fragment, and is driven by
            // the two event handlers below.
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        // Replies for other member lists share this event type; matching on req keeps them out of
        // this grid.
        if (event.req == req) {
            if (event.ret == 0 && event.data != null) {
                // On success, the server's paging numbers and rows go to the manager; otherwise it
                // is told the fetch failed.
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        // After a member is kicked, paging is reset and the list is fetched again so the grid
        // drops that member.
        if (event.ret == 0 && dataManager != null) {
            dataManager.resetPage();
            retryFetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the single registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void fetchData(int page) {
        if (club != null) {
            // Without a club, no request is sent; otherwise the page is requested with req as its
            // reply tag.
            ClubRequest.fetClubMemberList(filter, club.club_id, page, req);
        }
    }
}
