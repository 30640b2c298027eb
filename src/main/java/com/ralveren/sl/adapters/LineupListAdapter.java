/*
 * Shows one team's lineup under sticky headers, with starters first and the other players after
 * them. updateList sorts the incoming players with sortList and stores the team type that every
 * LineupListItemView row is drawn with. getHeaderId and getHeaderView label each run of rows by
 * its first flag, so the sort is what keeps each group under a single header. addData appends one
 * player at the end without sorting.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchPlayerModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.LineupListItemView;
import com.ralveren.sl.views.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class LineupListAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private static final String TAG = LineupListAdapter.class.getSimpleName();
    private List<MatchPlayerModel> list;
    private Context context;
    /**
     * Team type handed to every row; it is home until updateList sets it.
     */
    private int type = LineupListItemView.TYPE_HOME;
    private LayoutInflater inflater;

    public LineupListAdapter(Context context, List<MatchPlayerModel> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Creates the list on the first add if none was given.
     */
    public void addData(MatchPlayerModel mMatchPlayerModel) {
        if (list == null) {
            list = new ArrayList<>();
            list.add(mMatchPlayerModel);
        } else {
            list.add(mMatchPlayerModel);
        }

        notifyDataSetChanged();
    }

    /**
     * Splits the players into first == 1 and all others, keeping each group's original order, and
     * returns a new list with the first group ahead. Null entries are dropped, and null or empty
     * input gives an empty list. E.g. flags [0, 1, 2, 1] become [1, 1, 0, 2].
     */
    private List<MatchPlayerModel> sortList(List<MatchPlayerModel> list) {
        List<MatchPlayerModel> sortList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            List<MatchPlayerModel> firstList = new ArrayList<>();
            List<MatchPlayerModel> alternateList = new ArrayList<>();

            for (MatchPlayerModel model : list) {
                if (model != null) {
                    if (model.first == 1) {
                        firstList.add(model);
                    } else {
                        alternateList.add(model);
                    }
                }
            }

            if (firstList.size() > 0) {
                sortList.addAll(firstList);
            }

            if (alternateList.size() > 0) {
                sortList.addAll(alternateList);
            }
        }

        return sortList;
    }

    public void updateList(int type, List<MatchPlayerModel> list) {
        this.type = type;
        // From here the adapter holds the sorted copy, not the caller's list.
        this.list = sortList(list);
        notifyDataSetChanged();
    }


    /**
     * Clears in place; until updateList runs, this is the list passed to the constructor.
     */
    public void removeAll() {
        if (list != null) {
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
        LineupListItemView holder;
        if (convertView == null) {
            holder = new LineupListItemView(context);
            convertView = holder;
        } else {
            holder = (LineupListItemView) convertView;
        }

        if (list != null && list.size() > 0) {
            // Every row is drawn with the same team type.
            holder.setData(type, list.get(position));
        }

        return convertView;
    }


    @Override
    public View getHeaderView(final int position, View convertView, ViewGroup parent) {
        Log.e(TAG, "getHeaderView position=" + position);
        HeaderViewHolder headerViewHolder;

        if (convertView == null) {
            headerViewHolder = new HeaderViewHolder();

            convertView = inflater.inflate(R.layout.lineup_list_title_view, null);

            headerViewHolder.txttitle = convertView.findViewById(R.id.txttitle);

            convertView.setTag(headerViewHolder);
        } else {
            headerViewHolder = (HeaderViewHolder) convertView.getTag();
        }

        // The title comes from the player at this position: first_str when first == 1 and
        // alternate_str otherwise, the same split getHeaderId uses.
        headerViewHolder.txttitle.setText(list.get(position).first == 1 ? context.getResources().getString(R.string.first_str) : context.getResources().getString(R.string.alternate_str));

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Two groups, as sortList makes them: first == 1 under one header, every other value
        // (e.g. 0 and 2 mixed) under the alternate header.
        return list.get(position).first == 1 ? 1 : 0;
    }


    private class HeaderViewHolder {
        public TextView txttitle;
    }
}
