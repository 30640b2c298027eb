/*
 * Supplies ScoreModel rows to a list widget and opens OrderBillsActivity for a row's club and
 * match when it is tapped. Data arrives through the RefreshAdapter methods updateList and addList,
 * which change the adapter's own list and call notifyDataSetChanged. The widget then reads that
 * same list through getCount and getView. Rows are recycled, with a ViewHolder kept in each view's
 * tag.
 */
package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.OrderBillsActivity;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class ScoreListAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<ScoreModel> {

    /**
     * Owned by the adapter: it is created empty in the constructor and only changed in place by
     * updateList and addList, so items from callers' lists are copied in and the callers' lists
     * are not kept.
     */
    private List<ScoreModel> list;

    private LayoutInflater inflater;
    private Context context;

    public ScoreListAdapter(Context context) {
        this.list = new ArrayList<>();
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Caches the child views of one inflated row. It is stored as the row's tag and read back when
     * the widget hands in a recycled view, which avoids repeated findViewById lookups.
     */
    private class ViewHolder {
        LinearLayout lilMain;
        TextView txtTime;
        TextView txtTeam;
        TextView txtClubName;
        TextView txtOffer;
        TextView txtAccept;
        TextView txtResult;
        TextView txtBid;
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
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.score_list_item_view,null);
            viewHolder.txtAccept = (TextView) convertView.findViewById(R.id.txtAccept);
            viewHolder.txtBid = (TextView) convertView.findViewById(R.id.txtBid);
            viewHolder.txtClubName = (TextView) convertView.findViewById(R.id.txtClubName);
            viewHolder.txtOffer = (TextView) convertView.findViewById(R.id.txtOffer);
            viewHolder.txtResult = (TextView) convertView.findViewById(R.id.txtResult);
            viewHolder.txtTeam = (TextView) convertView.findViewById(R.id.txtTeam);
            viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            viewHolder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > 0) {
            final ScoreModel scoreModel = list.get(position);
            if (scoreModel != null) {
                viewHolder.txtTime.setText(DateUtil.getMonthDayTime(scoreModel.matchtime));
                MatchTeamModel home = scoreModel.home_team;
                MatchTeamModel away = scoreModel.away_team;
                // Both teams are needed for the "A VS B" text; otherwise the text is cleared so
                // that a recycled row does not keep the previous match's teams.
                if (home != null && away != null) {
                    viewHolder.txtTeam.setText(SLUtils.getTeamName(home) + " VS " + SLUtils.getTeamName(away));
                } else {
                    viewHolder.txtTeam.setText("");
                }
                viewHolder.txtClubName.setText(scoreModel.club_name);
                // The offer and accept numbers are turned into strings and substituted into the
                // offer_count and accept_count format resources.
                viewHolder.txtOffer.setText(String.format(context.getResources().getString(R.string.offer_count), String.valueOf(scoreModel.offer)));
                viewHolder.txtAccept.setText(String.format(context.getResources().getString(R.string.accept_count), String.valueOf(scoreModel.accept)));
                SLUtils.setResultTextView(viewHolder.txtResult, scoreModel.result);
                // The bid value is put in front of the bid string resource, so a bid of 20 yields
                // "20" followed by that resource's text.
                viewHolder.txtBid.setText(scoreModel.bid + context.getResources().getString(R.string.bid));

                // A new listener is set on every bind, so a recycled row opens the item it
                // currently shows. scoreModel is final so that the anonymous class can capture it.
                viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OrderBillsActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                        // Activity, such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("club_id",scoreModel.club_id);
                        intent.putExtra("match_id",scoreModel.match_id);
                        // The uid is read from SharedPreferencesUtil when the row is tapped, not
                        // when it is bound.
                        intent.putExtra("uid",SharedPreferencesUtil.getUid());
                        context.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public void updateList(List<ScoreModel> list) {
        // Replaces the contents: the old items are cleared first, and a null argument leaves the
        // list empty, but the widget is still notified.
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<ScoreModel> list) {
        // Appends after the existing items. A null argument changes nothing and triggers no
        // refresh.
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }
}
