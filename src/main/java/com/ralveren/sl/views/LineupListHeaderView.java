/*
 * A lineup header with two team-name texts and a radio group that chooses between list and image
 * display. It tracks the chosen display type and the selected team in two fields, which start at
 * TYPE_LIST and TEAM_HOME. It reports changes through OnViewClickListener, and callers read the
 * current state back with getType and getTeam.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;

public class LineupListHeaderView extends LinearLayout {
    private static final String TAG = LineupListHeaderView.class.getSimpleName();

    public static final int TYPE_LIST = 0x01;
    public static final int TYPE_IMAGE = 0x02;

    public static final int TEAM_HOME = 0x01;
    public static final int TEAM_AWAY = 0x02;

    private LinearLayout lilteam;
    private TextView txthome;
    private TextView txtaway;

    private RadioGroup rgHeader;
    private RadioButton btnlist;
    private RadioButton btnimage;

    private int type = TYPE_LIST;
    private int team = TEAM_HOME;

    public LineupListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public LineupListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.lineup_list_header_view, this, true);

        btnlist = (RadioButton) findViewById(R.id.btnlist);
        btnimage = (RadioButton) findViewById(R.id.btnimage);
        lilteam = (LinearLayout) findViewById(R.id.lilteam);
        rgHeader = (RadioGroup) findViewById(R.id.rgHeader);
        txthome = (TextView) findViewById(R.id.txthome);
        txtaway = (TextView) findViewById(R.id.txtaway);
    }

    /**
     * An empty or null name is shown as the unknown_str resource.
     */
    public void setHomeTeamText(String teamName) {
        if (TextUtils.isEmpty(teamName))
            teamName = getResources().getString(R.string.unknown_str);
        txthome.setText(teamName);
    }

    public void setAwayTeamText(String teamName) {
        if (TextUtils.isEmpty(teamName))
            teamName = getResources().getString(R.string.unknown_str);
        txtaway.setText(teamName);
    }

    /**
     * The listener is called without a null check and only for the image button. Choosing the list
     * button just records TYPE_LIST and sends no callback.
     */
    public void setOnButtonClickListener(final OnViewClickListener listener) {
        rgHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The image button records TYPE_IMAGE, notifies, then checks the list button
                // again. That re-check fires this callback with the list id, which sets TYPE_LIST
                // back, so type matches the checked button.
                switch (checkedId) {
                    case R.id.btnimage:
                        type = TYPE_IMAGE;
                        listener.onViewClick(btnimage, LineupListHeaderView.this.type, LineupListHeaderView.this.team);
                        btnlist.setChecked(true);
                        break;
                    case R.id.btnlist:
                        type = TYPE_LIST;
                        break;
                }
            }
        });
    }

    /**
     * Each text reports only a change of team: a click on the team already selected returns early
     * with no callback. team is updated before the listener runs, so the callback receives the new
     * team, and the selected colour moves to the clicked text only afterwards. With a null
     * listener, clicks change nothing, not even team.
     */
    public void setOnTextClickListener(final OnViewClickListener listener) {
        txthome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (team == TEAM_HOME)
                        return;

                    team = TEAM_HOME;
                    listener.onViewClick(view, type, team);

                    txthome.setTextColor(getResources().getColor(R.color.lineup_title_p_color));
                    txtaway.setTextColor(getResources().getColor(R.color.lineup_title_n_color));
                }
            }
        });
        txtaway.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    if (team == TEAM_AWAY)
                        return;

                    team = TEAM_AWAY;
                    listener.onViewClick(view, type, team);

                    txthome.setTextColor(getResources().getColor(R.color.lineup_title_n_color));
                    txtaway.setTextColor(getResources().getColor(R.color.lineup_title_p_color));
                }
            }
        });
    }

    private void setLayoutVisibility(int visibility) {
        lilteam.setVisibility(visibility);
    }

    /**
     * Returns TEAM_HOME or TEAM_AWAY; only the team text clicks change it.
     */
    public int getTeam() {
        return team;
    }

    /**
     * Returns the stored type, which the radio group listener updates.
     */
    public int getType() {
        return type;
    }

    public interface OnViewClickListener {
        /**
         * v is the clicked view, the image button or a team text. type and team are the header's
         * values at the moment of the click.
         */
        void onViewClick(View v, int type, int team);
    }
}
