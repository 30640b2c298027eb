package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ralveren.sl.views.OrderBillsItemView;

/**
 * The same list as DrawBillsListAdapter, with OrderBillsItemView rows, which show the taker's
 * result when there is one.
 */
public class OrderBillsListAdapter extends DrawBillsListAdapter {

    public OrderBillsListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        OrderBillsItemView holder;
        if (convertView == null) {
            holder = new OrderBillsItemView(context);
            convertView = holder;
        } else {
            holder = (OrderBillsItemView) convertView;
        }
        if (list != null && list.size() > 0) {
            holder.setData(list.get(position));
        }
        return convertView;
    }
}
