/*
 * One match row in the bet-choice dialog: it shows the two teams, the score and the live time, and
 * reports taps on its two choices. setData(match, listener) fills the text and then wires both
 * choices, so each tap calls the listener with the match and TYPE_COMMON or TYPE_CUSTOM. The
 * single-argument setData only updates the text.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.utils.SLUtils;

public class ChooseBetItemView extends LinearLayout {
    /**
     * Type code sent to BetClickListener for a tap on the common (standard) choice.
     */
    public static final int TYPE_COMMON = 1;
    /**
     * Type code sent to BetClickListener for a tap on the custom choice.
     */
    public static final int TYPE_CUSTOM = 2;
    private Context context;
    private TextView txtHomeTeam;
    private TextView txtAwayTeam;
    private TextView txtScore;
    private TextView txtTime;
    private TextView txtCommon;
    private TextView txtCustom;
    private View line;


    public ChooseBetItemView(Context context) {
        super(context);
        init(context);
    }

    public ChooseBetItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.choose_bet_item_view, this, true);
        txtHomeTeam = (TextView) findViewById(R.id.txtHomeTeam);
        txtAwayTeam = (TextView) findViewById(R.id.txtAwayTeam);
        txtScore = (TextView) findViewById(R.id.txtScore);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtCommon = (TextView) findViewById(R.id.txtCommon);
        txtCustom = (TextView) findViewById(R.id.txtCustom);
        line = findViewById(R.id.line);
    }

    /**
     * Each call replaces both click listeners; with a null listener the taps do nothing.
     */
    public void setBetClickListener(final MatchModel matchModel, final BetClickListener listener){
        txtCommon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBetClickListener(v,matchModel,TYPE_COMMON);
                }
            }
        });
        txtCustom.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onBetClickListener(v,matchModel,TYPE_CUSTOM);
                }
            }
        });
    }

    public void setData(MatchModel matchModel,BetClickListener listener) {
        setData(matchModel);
        setBetClickListener(matchModel,listener);
    }

    public void setData(MatchModel matchModel) {
        // context is set in init, so only a null match skips the update, leaving the previous text
        // in place.
        if (matchModel != null && context != null) {
            // A missing team counts as score 0; for example, a null home team with away score 2
            // formats score_str with 0 and 2.
            int home_score = 0;
            int away_score = 0;
            if (matchModel.home_team != null) {
                home_score = matchModel.home_team.score;
            }
            if (matchModel.away_team != null) {
                away_score = matchModel.away_team.score;
            }
            String score = String.format(context.getResources().getString(R.string.score_str), home_score, away_score);
            txtHomeTeam.setText(SLUtils.getTeamName(matchModel.home_team));
            txtScore.setText(score);
            txtAwayTeam.setText(SLUtils.getTeamName(matchModel.away_team));
            txtTime.setText(SLUtils.getRealTimeText(matchModel.statusid, matchModel.realtime));
        }
    }

    /**
     * The dialog uses this to hide the separator under the last row.
     */
    public void lineVisibility(int visibility){
        line.setVisibility(visibility);
    }

    /**
     * Receives the tapped view, the row's match and TYPE_COMMON or TYPE_CUSTOM.
     */
    public interface BetClickListener{
        void onBetClickListener(View v, MatchModel matchModel, int type);
    }
}
