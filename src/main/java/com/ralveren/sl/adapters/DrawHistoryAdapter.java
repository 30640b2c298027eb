/*
 * Lists a club's past matches, one row per match, and opens DrawBillsActivity for a tapped match.
 * Each row shows the match time, the teams, offer and accept counts, the result and the bid. Rows
 * arrive through the RefreshDataManager.RefreshAdapter methods: updateList replaces all rows and
 * addList appends more. The adapter copies the given elements into its own list, so later changes
 * to the caller's list do not reach the rows until one of these methods is called again.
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
import com.ralveren.sl.activitys.DrawBillsActivity;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.models.bean.ScoreModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;

import java.util.ArrayList;
import java.util.List;

public class DrawHistoryAdapter extends BaseAdapter implements RefreshDataManager.RefreshAdapter<ScoreModel> {
    private List<ScoreModel> list = new ArrayList<>();
    private Context context;
    /**
     * Club id sent to DrawBillsActivity along with the tapped match's id.
     */
    private int club_id;
    private LayoutInflater inflater;

    public DrawHistoryAdapter(Context context, int club_id) {
        this.club_id = club_id;
        this.context = context;
        inflater = LayoutInflater.from(context);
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
        final ViewHolder viewHolder;

        // Inflates and looks up the views only for a new row; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            convertView = inflater.inflate(R.layout.draw_history_item_view, null);

            viewHolder.txtAccept = convertView.findViewById(R.id.txtAccept);
            viewHolder.txtBid = convertView.findViewById(R.id.txtBid);
            viewHolder.txtOffer = convertView.findViewById(R.id.txtOffer);
            viewHolder.txtResult = convertView.findViewById(R.id.txtResult);
            viewHolder.txtTeam = convertView.findViewById(R.id.txtTeam);
            viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
            viewHolder.lilMain = convertView.findViewById(R.id.lilMain);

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

                // The team line is "Home VS Away" only when both teams are present; otherwise it
                // is cleared, so a recycled row does not keep the previous match's teams.
                if (home != null && away != null) {
                    viewHolder.txtTeam.setText(SLUtils.getTeamName(home) + " VS " + SLUtils.getTeamName(away));
                } else {
                    viewHolder.txtTeam.setText("");
                }

                // offer_count and accept_count are format strings; the count is passed in as a
                // string.
                viewHolder.txtOffer.setText(String.format(context.getResources().getString(R.string.offer_count), String.valueOf(scoreModel.offer)));
                viewHolder.txtAccept.setText(String.format(context.getResources().getString(R.string.accept_count), String.valueOf(scoreModel.accept)));
                SLUtils.setResultTextView(viewHolder.txtResult, scoreModel.result);
                // The bid number is placed directly before the bid label, e.g. a bid of 50 is
                // followed by that label with no space added here.
                viewHolder.txtBid.setText(scoreModel.bid + context.getResources().getString(R.string.bid));

                // The listener is set again on every bind, so a recycled row opens the match it
                // now shows rather than the one it showed before.
                viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, DrawBillsActivity.class);
                        // NEW_TASK lets the start succeed when context is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("club_id", club_id);
                        intent.putExtra("match_id", scoreModel.match_id);
                        context.startActivity(intent);
                    }
                });
            }
        }

        return convertView;
    }

    @Override
    public void updateList(List<ScoreModel> list) {
        this.list.clear();
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void addList(List<ScoreModel> list) {
        if (list != null) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    private class ViewHolder {
        TextView txtOffer;
        TextView txtAccept;
        TextView txtTime;
        TextView txtTeam;
        TextView txtResult;
        TextView txtBid;
        LinearLayout lilMain;
    }
}
