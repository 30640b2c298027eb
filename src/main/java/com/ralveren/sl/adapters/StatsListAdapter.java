/*
 * Displays MatchStatsModel items, one StatsListItemView per row, from a list the caller passes in.
 * The public mutators change or replace that list and call notifyDataSetChanged, so the widget
 * re-reads it through getCount and getView.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.models.bean.MatchStatsModel;
import com.ralveren.sl.views.StatsListItemView;

import java.util.ArrayList;
import java.util.List;

public class StatsListAdapter extends BaseAdapter {

    /**
     * Shared with the caller, not copied: the constructor and updateList keep the given reference,
     * so removeAll and addData also change the caller's list.
     */
    private List<MatchStatsModel> list;
    private Context context;

    private static final String TAG = StatsListAdapter.class.getSimpleName();

    public StatsListAdapter(Context context,List<MatchStatsModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Creates the list on first use when the constructor was given null.
     */
    public void addData(MatchStatsModel mMatchStatsModel) {
        if(list==null) {
            list = new ArrayList<>();
            list.add(mMatchStatsModel);
        }
        else {
            list.add(mMatchStatsModel);
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored, so this method cannot be used to empty the adapter; removeAll does
     * that.
     */
    public void updateList(List<MatchStatsModel> newList) {
        if(newList==null)
            return;

        this.list = newList;
        notifyDataSetChanged();
    }

    public void removeAll() {
        if(list!=null) {
            list.clear();
            notifyDataSetChanged();
        }
    }
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        return list!=null?position:0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        StatsListItemView holder;
        // The row view is its own holder: a recycled convertView is cast back to StatsListItemView
        // and refilled through setData.
        if (convertView == null) {
            holder = new StatsListItemView(context);
            convertView  = holder;
        } else {
            holder = (StatsListItemView) convertView ;
        }
        if(list!=null && list.size()>0) {
            holder.setData(list.get(position));
        }

        return convertView ;
    }
}
