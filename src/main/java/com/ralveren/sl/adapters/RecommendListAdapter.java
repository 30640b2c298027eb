package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralveren.sl.models.bean.MatchInfosModel;
import com.ralveren.sl.views.RecommendListItemView;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersAdapter;

import java.util.List;

/**
 * Match info rows for one side. Each row is a RecommendListItemView that acts as its own holder.
 * The rows have no grouping, so they all share one empty sticky header.
 */
public class RecommendListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private List<MatchInfosModel> list;
    private Context context;

    public RecommendListAdapter(Context context, List<MatchInfosModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Keeps the given list. A null list empties the adapter.
     */
    public void updateList(List<MatchInfosModel> list) {
        this.list = list;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        RecommendListItemView holder;
        if (convertView == null) {
            holder = new RecommendListItemView(context);
            convertView = holder;
        } else {
            holder = (RecommendListItemView) convertView;
        }
        if (list != null && list.size() > 0) {
            holder.setData(list.get(position));
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        return convertView != null ? convertView : new View(context);
    }

    @Override
    public long getHeaderId(int position) {
        return 0;
    }
}
