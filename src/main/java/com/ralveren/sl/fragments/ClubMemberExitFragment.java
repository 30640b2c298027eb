/*
 * Shows the members who have left one club in a paged, pull-to-refresh grid, with an empty panel
 * when there are none. The club arrives through newInstance's arguments and is read in onCreate,
 * before the adapter is built. Unlike its siblings, this fragment starts the first page itself
 * right after building the grid. Each reply whose request code equals the exit filter goes into
 * the RefreshDataManager and then decides whether the grid or the empty panel is shown. A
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
import com.ralveren.sl.utils.Log;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ClubMemberExitFragment extends BaseFragment {
    private static final String TAG = ClubMemberExitFragment.class.getSimpleName();
    private View view;
    private GridView gvMember;
    private ClubMemberListAdapter adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private ClubModel club;
    private RefreshDataManager<ClubMemberModel> dataManager;
    /**
     * Used both as the member filter and as the request code that marks replies for this fragment.
     */
    private int filter = ClubRequest.MEMBER_EXIT;
    private View emptyView;

    /**
     * Factory that stores the club in the arguments bundle so it survives fragment recreation;
     * onCreate reads it back under the same "club" key.
     */
    public static ClubMemberExitFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("club", club);
        ClubMemberExitFragment clubMemberExitFragment = new ClubMemberExitFragment();
        clubMemberExitFragment.setArguments(bundle);
        return clubMemberExitFragment;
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
        Log.e(TAG, "onCreateView");
        // The view and its data are built once per instance; later calls only log and return the
        // cached root.
        if (view == null) {
            view = inflater.inflate(R.layout.frgament_club_member_exit, null);
            gvMember = (GridView) view.findViewById(R.id.gvMember);
            emptyView = view.findViewById(R.id.emptyView);
            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            adapter = new ClubMemberListAdapter(getActivity(), club, filter);
            gvMember.setAdapter(adapter);
            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            // The first page is requested as soon as the grid and manager exist, and its reply
            // arrives through onFetchClubMemberListEvent.
            dataManager.fetchFirstData();
            // Registered once alongside the cached view; unregistered in onDestroy.
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        // The filter doubles as the request code, matching the last argument passed in fetchData.
        if (event.req == filter) {
            if (event.ret == 0 && event.data != null) {
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
                // Checked after onDataRsp so the count includes this response: zero rows replace
                // the grid with the empty panel, and one or more show the grid.
                if (adapter.getCount() > 0) {
                    emptyView.setVisibility(View.GONE);
                    gvMember.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    gvMember.setVisibility(View.GONE);
                }
            } else {
                // On failure, the grid and empty panel keep whatever visibility they had.
                dataManager.onDataRsp(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        if (event.ret == 0 && dataManager != null) {
            // A successful kick resets paging and fetches again through the inherited retry path.
            dataManager.resetPage();
            retryFetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fetchData(int page) {
        Log.e(TAG, "fetchData");
        if (club != null) {
            // Sends the filter twice, once as the member filter and once as the request code;
            // nothing is sent without a club.
            ClubRequest.fetClubMemberList(filter, club.club_id, page, filter);
        }
    }
}
