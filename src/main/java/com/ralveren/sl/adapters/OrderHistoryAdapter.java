package com.ralveren.sl.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.OrderBillsActivity;
import com.ralveren.sl.models.bean.ScoreModel;

/**
 * Past matches of one member in one club, with the rows of DrawHistoryAdapter. Tapping a row opens
 * OrderBillsActivity for that club, match and member.
 */
public class OrderHistoryAdapter extends DrawHistoryAdapter {
    private Context context;
    private int club_id;
    private int uid;

    public OrderHistoryAdapter(Context context, int club_id, int uid) {
        super(context, club_id);
        this.context = context;
        this.club_id = club_id;
        this.uid = uid;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = super.getView(position, convertView, parent);
        final ScoreModel scoreModel = (ScoreModel) getItem(position);
        if (scoreModel != null) {
            // Replaces the listener DrawHistoryAdapter set, which would open the draw bills.
            convertView.findViewById(R.id.lilMain).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OrderBillsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("club_id", club_id);
                    intent.putExtra("match_id", scoreModel.match_id);
                    intent.putExtra("uid", uid);
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }
}
