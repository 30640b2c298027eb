/*
 * Lists the bet orders of one match in one club as a paged pull-to-refresh list, with a
 * placeholder shown when nothing is there. newInstance stores club_id, match_id and flag as
 * arguments, and onCreate reads them back. onCreateView creates the list, adapter and
 * RefreshDataManager once. fetchData asks ClubRequest for a page through a callback instead of
 * EventBus, passes the result to the data manager, then switches between the list and the empty
 * view.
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
import com.ralveren.sl.adapters.DrawBillsListAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.rspmodel.ClubOrderRspModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class DrawBillsFragment extends BaseFragment {

    private View emptyView;
    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView orderList;
    private int match_id;
    private int club_id;
    /**
     * Passed unchanged to fetchDrawBills; nothing else in this class reads it.
     */
    private int flag;
    private DrawBillsListAdapter adapter;
    private RefreshDataManager<BetOrderModel> dataManager;

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_draw_bills, null);

            smartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smartRefreshLayout);
            emptyView = view.findViewById(R.id.emptyView);
            orderList = (ListView) view.findViewById(R.id.orderList);

            adapter = new DrawBillsListAdapter(getActivity());
            orderList.setAdapter(adapter);

            dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        }
        return view;
    }

    public static DrawBillsFragment newInstance(int club_id, int match_id, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("club_id", club_id);
        bundle.putInt("match_id", match_id);
        bundle.putInt("flag", flag);

        DrawBillsFragment f = new DrawBillsFragment();
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt gives 0 for a missing key, which fetchData treats as an absent id and
            // so skips the request.
            club_id = bundle.getInt("club_id");
            match_id = bundle.getInt("match_id");
            flag = bundle.getInt("flag");
        }
    }

    @Override
    public void fetchData(int page) {
        // Both ids must be positive; if either is 0, no request is sent and the views keep their
        // current state.
        if (club_id > 0 && match_id > 0) {
            ClubRequest.fetchDrawBills(club_id, match_id, flag, page, new ClubRequest.FetchDrawBillsListener() {
                @Override
                public void onSuccess(ClubOrderRspModel data) {
                    dataManager.onDataRsp(true, data.next_page, data.total_page, data.data);

                    // This runs after onDataRsp, so it sees the adapter as the data manager left
                    // it after this page, not just the size of data.data.
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        orderList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errCode, String msg) {
                    // On error the list and empty-view visibility stay as they were.
                    dataManager.onDataRsp(false);
                }
            });
        }
    }
}
