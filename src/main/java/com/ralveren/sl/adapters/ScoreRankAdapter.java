/*
 * Shows a match leaderboard in a ListView, one row per ScoreRankModel. It implements
 * RefreshDataManager.RefreshAdapter: updateList replaces the rows and addList appends more.
 * getView numbers each row by its position and loads the avatar through Glide as a circle. It also
 * shows the name and passes the result to SLUtils.setResultTextView.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ScoreRankModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard of one match: rank (list order, from 1), avatar, name and the signed result.
 */
public class ScoreRankAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<ScoreRankModel> {

    /**
     * Assigned only in the constructor and never set to null, so the null checks below always
     * pass; updateList and addList change only its contents.
     */
    private List<ScoreRankModel> list;
    private LayoutInflater inflater;

    public ScoreRankAdapter(Context context) {
        this.list = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private class ViewHolder {
        TextView txtRank;
        ImageView imgIcon;
        TextView txtName;
        TextView txtResult;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A fresh row is inflated and its four views are looked up once; the holder is kept in the
        // tag so recycled rows reuse it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.score_rank_item_view, null);
            viewHolder.txtRank = (TextView) convertView.findViewById(R.id.txtRank);
            viewHolder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            viewHolder.txtResult = (TextView) convertView.findViewById(R.id.txtResult);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            ScoreRankModel rankModel = list.get(position);
            if (rankModel != null) {
                // The rank comes from the position, not from the model: position 0 shows 1 and
                // position 9 shows 10, so the list has to arrive in rank order.
                viewHolder.txtRank.setText(String.valueOf(position + 1));
                // Glide.with gets the application context, so the load is not tied to this
                // screen's lifecycle. The icon goes through UrlUtil.parseUrl first, and the
                // placeholder shows while the image loads.
                Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(rankModel.icon)).circleCrop()
                        .placeholder(R.drawable.user_avatar_default)
                        .into(viewHolder.imgIcon);
                viewHolder.txtName.setText(rankModel.username);
                SLUtils.setResultTextView(viewHolder.txtResult, rankModel.result);
            }
        }

        return convertView;
    }

    @Override
    public void updateList(List<ScoreRankModel> list) {
        // The list is cleared before the null check, so passing null empties the adapter.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<ScoreRankModel> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
