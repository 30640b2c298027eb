/*
 * Shows a club's members in a grid whose adapter tracks which entries are checked. newInstance
 * stores the club in the arguments bundle, and onCreate reads it back. onCreateView builds the
 * grid and its adapter, wraps them with the refresh layout in a RefreshDataManager, and registers
 * for events. fetchData sends a member-list request tagged 4, and the matching
 * FetchClubMemberListEvent goes to the data manager either as a page of members or as a failure.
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

public class KickMemberAllFragment extends BaseFragment {

    private static final String TAG = KickMemberAllFragment.class.getSimpleName();

    private KickMemberListAdapter adapter;
    private RefreshDataManager<ClubMemberModel> dataManager;
    private GridView gvMember;
    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Member filter sent with every list request; the no-water fragment sends MEMBER_NO_WATER
     * instead.
     */
    private int filter = ClubRequest.MEMBER_ALL;
    private ClubModel club;

    public static KickMemberAllFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("club", club);
        KickMemberAllFragment fragment = new KickMemberAllFragment();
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
        // The view is built once and kept, so later calls return the same view without recreating
        // the adapter, the data manager or the event registration.
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_kick_member_all, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            adapter = new KickMemberListAdapter(getActivity(), 1, club);
            gvMember.setAdapter(adapter);
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            // Registering inside the null check means each instance registers once, since EventBus
            // throws if a subscriber registers twice. The matching unregister is in onDestroy, not
            // onDestroyView.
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
        // Only events whose req is 4, the tag fetchData passes, are handled, so events carrying
        // other tags (the no-water list uses 6) are ignored.
        if (event.req == 4) {
            if (event.ret == 0 && event.data != null) {
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                // A nonzero ret or missing data is reported to the data manager as a failed
                // response.
                dataManager.onDataRsp(false);
            }
        }
    }

    /**
     * 拉取当前选中的uid
     */
    public String getCheckedUids() {
        if (adapter != null) {
            return adapter.getCheckedUids();
        } else {
            // Before onCreateView has run there is no adapter, so an empty string is returned
            // rather than null.
            return "";
        }
    }


    @Override
    public void fetchData(int page) {
        // Without a club in the arguments no request is sent and no event follows.
        if (club != null) {
            ClubRequest.fetClubMemberList(filter, club.club_id, page, 4);
        }
    }
}
