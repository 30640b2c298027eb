/*
 * Keeps bet orders in one list that updateList replaces and addList extends. Each order is shown
 * through a DrawBillsItemView. The list and context are protected so a subclass can reuse this
 * data handling with its own row view.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.views.DrawBillsItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Draw bills of one club and match. Each row is a DrawBillsItemView that acts as its own holder.
 */
public class DrawBillsListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<BetOrderModel> {

    /**
     * The adapter holds its own list: the elements of the caller's list are added to it, and the
     * caller's list object itself is not kept.
     */
    protected List<BetOrderModel> list = new ArrayList<>();
    protected Context context;

    public DrawBillsListAdapter(Context context) {
        this.context = context;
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

    @Override
    public void addList(List<BetOrderModel> list) {
        // A null page is skipped, with no redraw.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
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
        DrawBillsItemView holder;
        if (convertView == null) {
            // The row view serves as its own holder, so no tag is needed, and a recycled view is
            // simply cast back.
            holder = new DrawBillsItemView(context);
            convertView = holder;
        } else {
            holder = (DrawBillsItemView) convertView;
        }
        if (list != null && list.size() > 0) {
            // setData gives the row the order at this position. A recycled row is rebound here on
            // each call while the list has rows.
            holder.setData(list.get(position));
        }
        return convertView;
    }
}
