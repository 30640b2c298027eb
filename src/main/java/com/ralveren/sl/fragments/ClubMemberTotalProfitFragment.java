/*
 * Shows a club's members ranked by total profit in a pull-to-refresh grid that loads page by page.
 * The club comes in through the arguments set by newInstance and is read back in onCreate.
 * onCreateView then builds the view once, wiring the adapter to a RefreshDataManager and
 * registering with EventBus. fetchData sends a ClubRequest tagged with req, and the reply arrives
 * as a FetchClubMemberListEvent on the main thread, where only events with the same tag reach the
 * data manager; a successful kick resets paging and fetches again.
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
 * 俱乐部总利润排行版
 */
public class ClubMemberTotalProfitFragment extends BaseFragment {
    private final static String TAG = ClubMemberTotalProfitFragment.class.getSimpleName();

    /**
     * Cached root view: onCreateView inflates and wires everything only while this is null, so
     * later calls return the same view with its adapter and EventBus registration already in
     * place.
     */
    private View view;
    private GridView gvMember;
    private SmartRefreshLayout smartRefreshLayout;
    private ClubMemberListAdapter adapter;
    private ClubModel club;
    private RefreshDataManager<ClubMemberModel> dataManager;
    /**
     * The same filter value goes to both the adapter and the request, so the rows fetched match
     * what the adapter is set up to display.
     */
    private int filter = ClubRequest.MEMBER_TOTAL_PROFIT;
    /**
     * Tag sent with every request and compared with event.req; the water ranking fragment uses 2,
     * which lets both lists share FetchClubMemberListEvent without consuming each other's replies.
     */
    private int req = 8;

    public static ClubMemberTotalProfitFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        // The "club" key must match the one read in onCreate.
        bundle.putParcelable("club", club);

        ClubMemberTotalProfitFragment f = new ClubMemberTotalProfitFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments, club stays null and fetchData never sends a request.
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
            ClubRequest.fetClubMemberList(filter, club.club_id, page, req);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        if (event.req == req) {
            if (event.ret == 0 && event.data != null) {
                // Only ret 0 with a non-null body counts as success: next_page, total_page and the
                // row list are handed to the data manager, and every other reply is reported as a
                // failed response.
                dataManager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else {
                dataManager.onDataRsp(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        // Kick results are filtered by neither club nor tag, so any successful kick resets the
        // data manager's page state and fetches again through the base class.
        if (event.ret == 0 && dataManager != null) {
            dataManager.resetPage();
            retryFetchData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
