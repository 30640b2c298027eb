/*
 * Shows match incidents newest first: the last element of the list is drawn in the top row. Each
 * row is an IncidentsListItemView that serves as both the view and its own holder, and the top row
 * is flagged to it. updateList swaps in a new list, removeAll empties the held list in place, and
 * refresh only redraws.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.models.bean.MatchIncidentsModel;
import com.ralveren.sl.views.IncidentsListItemView;

import java.util.List;

public class IncidentsListAdapter extends BaseAdapter {
    private static final String TAG = IncidentsListAdapter.class.getSimpleName();
    private List<MatchIncidentsModel> list;
    private Context context;

    public IncidentsListAdapter(Context context, List<MatchIncidentsModel> list) {
        this.context = context;
        this.list = list;
    }

    public void updateList(List<MatchIncidentsModel> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    private MatchIncidentsModel getMatchStartModel() {
        MatchIncidentsModel matchStartModel = new MatchIncidentsModel();
        matchStartModel.type = 10;
        return matchStartModel;
    }

    public void removeAll() {
        if (list != null) {
            // Clears the list object itself, which is the one given to the constructor or to the
            // last updateList.
            list.clear();
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        IncidentsListItemView holder;
        if (convertView == null) {
            holder = new IncidentsListItemView(context);
            convertView = holder;
        } else {
            holder = (IncidentsListItemView) convertView;
        }

        if (list != null && list.size() > 0) {
            // Rows are read back to front: with 5 incidents, position 0 shows index 4 and position
            // 4 shows index 0. The second argument is true only for the top row.
            holder.setData(list.get(list.size() - 1 - position), position == 0);
        }

        return convertView;
    }
}
