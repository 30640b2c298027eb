/*
 * Lists order bills for one club, match and user as a paged, pull-to-refresh list. newInstance
 * stores the four ids in the arguments, onCreate reads them back, and onCreateView joins the list,
 * its adapter and a RefreshDataManager that receives each page. fetchData asks ClubRequest for a
 * page and, on success, hands it to the manager and then switches between the list and the empty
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
import com.ralveren.sl.adapters.OrderBillsListAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.rspmodel.ClubOrderRspModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class OrderBillsFragment extends BaseFragment {

    private View view;
    private SmartRefreshLayout smartRefreshLayout;
    private View emptyView;
    private ListView orderList;
    private OrderBillsListAdapter adapter;
    private RefreshDataManager<BetOrderModel> dataManager;
    /**
     * Copied from the arguments in onCreate; a missing key reads as 0 from Bundle.getInt.
     */
    private int club_id, match_id, uid, flag;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is inflated once and reused, so the adapter and manager are built once per
        // fragment.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_order_bills, null);
            smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
            emptyView = view.findViewById(R.id.emptyView);
            orderList = view.findViewById(R.id.orderList);
            adapter = new OrderBillsListAdapter(getActivity());
            orderList.setAdapter(adapter);
            // The manager gets this fragment along with the layout and adapter; page results reach
            // it through the onDataRsp calls in fetchData.
            dataManager = new RefreshDataManager<>(smartRefreshLayout,adapter, this);
        }
        return view;
    }

    public static OrderBillsFragment newInstance(int club_id, int match_id, int uid, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("club_id", club_id);
        bundle.putInt("match_id", match_id);
        bundle.putInt("uid", uid);
        bundle.putInt("flag", flag);
        OrderBillsFragment fragment = new OrderBillsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            club_id = bundle.getInt("club_id");
            match_id = bundle.getInt("match_id");
            uid = bundle.getInt("uid");
            flag = bundle.getInt("flag");
        }
    }

    @Override
    public void fetchData(int page) {
        // If club_id, uid or match_id is 0, as when no arguments were set, the call does nothing
        // and the manager gets no callback; flag may be 0.
        if (club_id > 0 && uid > 0 && match_id > 0) {
            ClubRequest.fetchOrderBills(club_id, uid, match_id, flag, page, new ClubRequest.FetchOrderBillsListener() {
                @Override
                public void onSuccess(ClubOrderRspModel result) {
                    // The manager receives the rows with the page bounds first, then the adapter's
                    // count picks the view: a count of 0 after the first page shows emptyView and
                    // hides the list.
                    dataManager.onDataRsp(true, result.next_page, result.total_page, result.data);
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        orderList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errCode, String message) {
                    // On failure the manager is told, and whichever of the list or empty view was
                    // showing stays as it was.
                    dataManager.onDataRsp(false);
                }
            });
        }
    }
}
