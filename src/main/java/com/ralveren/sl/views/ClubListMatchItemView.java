/*
 * Summary row for a match in the club list. It shows a title with team names and scores, the live
 * time, the online player count, the order count and the order coin total, each filled from a
 * string resource. A null match hides the row, and a non-null match makes it visible again, so a
 * hidden row recovers when it is rebound.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.utils.SLUtils;

/**
 * Description: 俱乐部列表页面赛事信息
 */

public class ClubListMatchItemView extends LinearLayout {
    private TextView txtTitle;private TextView txtTime;private TextView txtPlayer;private TextView txtOrderNum;private TextView txtOrderCoin;

    public ClubListMatchItemView(Context context) {
        super(context);
        init(context);
    }

    public ClubListMatchItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.club_list_match_item_view, this, true);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtPlayer = (TextView) findViewById(R.id.txtPlayer);
        txtOrderNum = (TextView) findViewById(R.id.txtOrderNum);
        txtOrderCoin = (TextView) findViewById(R.id.txtOrderCoin);
    }

    public void setData(MatchModel match) {
        if (match != null) {
            // Re-shows the row, because an earlier null binding may have hidden it.
            setVisibility(VISIBLE);
            MatchTeamModel home_team = match.home_team;
            MatchTeamModel away_team = match.away_team;
            //标题
            String title = "";
            // The title needs both teams; if either is missing it is left empty. Each name is
            // built by SLUtils.getTeamName from the team's short name and full name.
            if (home_team != null && away_team != null) {
                title = String.format(getResources().getString(R.string.club_list_match_item_title), SLUtils.getTeamName(home_team.short_name, home_team.name), String.valueOf(home_team.score), String.valueOf(away_team.score), SLUtils.getTeamName(away_team.short_name, away_team.name));
            }
            txtTitle.setText(title);
            //时间
            txtTime.setText(SLUtils.getRealTimeText(match.statusid, match.realtime));
            //在线人数
            txtPlayer.setText(String.format(getResources().getString(R.string.people_count), String.valueOf(match.player_online)));
            //订单数量
            txtOrderNum.setText(String.format(getResources().getString(R.string.order_count), String.valueOf(match.order_num)));
            //订单资金
            txtOrderCoin.setText(String.format(getResources().getString(R.string.order_coin_count), String.valueOf(match.order_coin)));
        } else {
            // Hides the row without clearing its text fields.
            setVisibility(GONE);
        }
    }
}
