package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.views.OrderListItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Orders of one club. Each row is an OrderListItemView that acts as its own holder; the club must
 * be non-null, because the rows read it.
 */
public class OrderListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<BetOrderModel> {

    private List<BetOrderModel> list = new ArrayList<>();
    private Context context;
    private ClubModel club;

    public OrderListAdapter(Context context, ClubModel club) {
        this.context = context;
        this.club = club;
    }

    @Override
    public void updateList(List<BetOrderModel> list) {
        // Replaces the contents. A null list leaves the adapter empty and still redraws.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** A copy of the rows shown. */
    public List<BetOrderModel> getList() {
        return new ArrayList<>(list);
    }

    @Override
    public void addList(List<BetOrderModel> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the row with the same order_id by the order the server sent back, which carries its
     * new status and coin. If no row matches, there is no redraw.
     */
    public void updateItemStatusOrCoin(BetOrderModel order) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null && list.get(i).order_id == order.order_id) {
                list.set(i, order);
                notifyDataSetChanged();
                return;
            }
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return list != null ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrderListItemView holder;
        if (convertView == null) {
            holder = new OrderListItemView(context);
            convertView = holder;
        } else {
            holder = (OrderListItemView) convertView;
        }
        if (list != null && list.size() > 0) {
            holder.setData(list.get(position), club);
        }
        return convertView;
    }
}
