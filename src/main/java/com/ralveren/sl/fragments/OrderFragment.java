/*
 * Shows a club's bet orders under a header of filter tabs, keeping a separate list and next page
 * for each filter. A tab click derives a key from the header's params and either restores that
 * key's cached rows and page into the adapter and RefreshDataManager or clears the list and starts
 * a first fetch. fetchData sends a mine or club request tagged with the same key, and
 * onFetchOrderEvent feeds the reply to the manager and caches the adapter's rows under it. Two
 * other events patch single orders' status or coin in place.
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
import com.ralveren.sl.adapters.OrderListAdapter;
import com.ralveren.sl.events.FetchOrderListEvent;
import com.ralveren.sl.events.FetchOrderViewEvent;
import com.ralveren.sl.events.RobOrderEvent;
import com.ralveren.sl.http.request.BetRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.OrderListHeaderView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderFragment extends BaseFragment {

    private static final String TAG = OrderFragment.class.getSimpleName();

    private View view;
    private ClubModel club;
    private View emptyView;
    private SmartRefreshLayout smartRefreshLayout;
    private ListView orderList;
    private OrderListAdapter adapter;
    private OrderListHeaderView headerView;
    private RefreshDataManager<BetOrderModel> manager;
    /**
     * Rows per filter key from getOrderType, as the adapter held them after the last accepted page
     * for that key.
     */
    private HashMap<String, List<BetOrderModel>> dataList = new HashMap<>();
    /**
     * Next page per filter key, handed back to the manager when that tab is selected again.
     */
    private HashMap<String, Integer> dataListPage = new HashMap<>();

    public static OrderFragment newInstance(ClubModel club) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("club", club);
        OrderFragment fragment = new OrderFragment();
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
        if (view == null) {

            view = inflater.inflate(R.layout.fragment_order, null);
            smartRefreshLayout = view.findViewById(R.id.smartRefreshLayout);
            emptyView = view.findViewById(R.id.emptyView);
            orderList = view.findViewById(R.id.orderList);

            // The club goes to the adapter and is also read by fetchData for club_id.
            adapter = new OrderListAdapter(getActivity(), club);
            orderList.setAdapter(adapter);
            manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);

            headerView = new OrderListHeaderView(getActivity());
            headerView.setOnTabClickListener(new OrderListHeaderView.OnTabClickListener() {
                @Override
                public void onTabClick() {
                    HashMap<String, Integer> params = headerView.getHeaderParams();
                    String orderType = getOrderType(params);
                    if (dataList.containsKey(orderType)) {
                        // A cached filter is shown again with no request, and paging resumes from
                        // its stored next page.
                        manager.setPage(dataListPage.get(orderType));
                        adapter.updateList(dataList.get(orderType));
                        setEmptyViewVisible();
                    } else {
                        // An unseen filter empties the list first so the previous filter's rows do
                        // not appear under the new tab, and the empty view stays hidden while the
                        // first page loads.
                        adapter.updateList(null);
                        manager.fetchFirstData();
                        emptyView.setVisibility(View.GONE);
                    }
                }
            });
            // The header is added as a list header row, so it scrolls with the orders.
            orderList.addHeaderView(headerView);
            EventBus.getDefault().register(this);
        }
        return view;
    }

    private void setEmptyViewVisible() {
        if (adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchOrderViewEvent(FetchOrderViewEvent event) {
        if (event != null && event.ret == 0) {
            if (event.data != null && event.data.data != null) {
                // Both order events patch matching rows through the adapter, and only when ret is
                // 0 and the payload carries data.
                adapter.updateItemStatusOrCoin(event.data.data);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobOrderEvent(RobOrderEvent event) {
        if (event != null && event.ret == 0) {
            if (event.data != null && event.data.data != null) {
                adapter.updateItemStatusOrCoin(event.data.data);
            }
        }
    }

    /**
     * Results arrive as an event tagged with the orderType sent in fetchData. A result for a tab
     * no longer showing is dropped, so it never reaches the list of another filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchOrderEvent(FetchOrderListEvent event) {
        if (!event.orderType.equals(getOrderType(headerView.getHeaderParams()))) {
            return;
        }
        if (event.ret == 0) {
            // The stored page is the reply's next_page: after page 1 comes back with next_page 2,
            // returning to this tab later continues at 2.
            dataListPage.put(event.orderType, event.data.next_page);
            manager.onDataRsp(event.ret == 0,
                    event.data.next_page,
                    event.data.total_page,
                    event.data.data);
            // The cache holds every row the list now shows for its key, so a restored filter keeps
            // the pages loaded before.
            dataList.put(event.orderType, adapter.getList());
        } else {
            // A failed reply is not cached, so returning to that tab fetches it again.
            manager.onDataRsp(false);
        }
        setEmptyViewVisible();
    }

    private String getOrderType(HashMap<String, Integer> params) {
        String orderType = "";
        if (params != null) {
            int type = params.get("type");
            if (type == OrderListHeaderView.ORDER_TYPE_MINE) {
                orderType = type + "@" + String.valueOf(params.get("flag"));
            } else {
                orderType = type + "@" + String.valueOf(params.get("bet_type")) + "@" + String.valueOf(params.get("only_close"));
            }
            Log.e(TAG, "orderType=" + orderType);
        }
        return orderType;
    }

    @Override
    public void fetchData(int page) {
        // Nothing is sent before the header exists or when no club was passed; a type that is
        // neither mine nor club sends nothing. The page and the key go with each request so the
        // reply can be matched to its tab in onFetchOrderEvent.
        if (headerView != null && club != null) {
            HashMap<String, Integer> params = headerView.getHeaderParams();
            int type = params.get("type");
            if (type == OrderListHeaderView.ORDER_TYPE_MINE) {
                BetRequest.fetchMineOrder(club.club_id, params.get("flag"), page, getOrderType(params));
            } else if (type == OrderListHeaderView.ORDER_TYPE_CLUB) {
                BetRequest.fetchClubOrder(club.club_id, params.get("bet_type"), params.get("only_close"), page, getOrderType(params));
            }
        }
    }
}
