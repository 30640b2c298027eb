/*
 * Shows the members of one club in a grid with pull-to-refresh, for the filter held in filter.
 * newInstance puts the club in the arguments, and onCreate reads it back. onCreateView builds the
 * grid, its adapter and a RefreshDataManager, and registers for EventBus. fetchData(page) sends
 * the member request. Its answer comes back as a FetchClubMemberListEvent on the main thread, and
 * the handler passes it on to the data manager.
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
import com.ralveren.sl.adapters.KickMemberListAdapter;
import com.ralveren.sl.events.FetchClubMemberListEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Same flow as KickMemberAllFragment, but with filter 1, adapter mode 2 and request tag 5. The
 * layout is the no-water tab's, which holds the same views.
 */
public class KickMemberWaterFragment extends BaseFragment {

    private KickMemberListAdapter adapter;
    private RefreshDataManager<ClubMemberModel> dataManager;
    private GridView gvMember;
    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Sent as the first argument of every member request, so it decides which members the server
     * lists.
     */
    private int filter = ClubRequest.MEMBER_WATER;
    private ClubModel club;

    public static KickMemberWaterFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("club", club);
        KickMemberWaterFragment fragment = new KickMemberWaterFragment();
        fragment.setArguments(bundle);
        return fragment;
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
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept in a field, so a later onCreateView returns it as it is. The
        // adapter, the data manager and the EventBus registration are therefore set up only once
        // per fragment instance; a second register would be refused by EventBus.
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_kick_member_no_water, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            adapter = new KickMemberListAdapter(getActivity(), 2, club);
            gvMember.setAdapter(adapter);
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            EventBus.getDefault().register(this);
        }
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here, not in onDestroyView, keeps events arriving while the kept view is
        // detached.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        // Other member-list fragments share this event type. Only responses tagged 5, the tag sent
        // in fetchData, are handled here.
        if (event.req == 5) {
            if (event.ret == 0 && event.data != null) {
                // next_page and total_page let the manager page onward. A nonzero ret or missing
                // data is reported as a failure.
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
    }

    @Override
    public void fetchData(int page) {
        // With no club in the arguments, no request is sent and no event follows.
        if (club != null) {
            ClubRequest.fetClubMemberList(filter, club.club_id, page, 5);
        }
    }
}
