/*
 * Shows the home team on the left and the away team on the right of a stats list header. Each side
 * gets a name and a logo that Glide loads. A side is skipped when its team is null, so that side
 * keeps what it showed before.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

public class StatsListHeaderView extends LinearLayout {
    private static final String TAG = StatsListHeaderView.class.getSimpleName();

    private TextView txtleft, txtright;
    private ImageView imgleft, imgright;

    public StatsListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public StatsListHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.stats_list_header_view, this, true);
        txtleft = findViewById(R.id.txtleft);
        txtright = findViewById(R.id.txtright);
        imgleft = findViewById(R.id.imgleft);
        imgright = findViewById(R.id.imgright);
    }

    /**
     * Each name comes from SLUtils.getTeamName, which is given the short name and the full name. A
     * null or empty result is shown as blank text.
     */
    public void setData(MatchTeamModel home_team, MatchTeamModel away_team) {
        if (home_team != null) {
            String leftName = SLUtils.getTeamName(home_team.short_name, home_team.name);
            txtleft.setText(TextUtils.isEmpty(leftName) ? "" : leftName);
            // Glide is bound to the application context rather than to this view's context, so the
            // load is not tied to the hosting screen's lifecycle. The logo URL passes through
            // UrlUtil.parseUrl first.
            Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(home_team.logo)).into(imgleft);
        }
        if (away_team != null) {
            String rightName = SLUtils.getTeamName(away_team.short_name, away_team.name);
            txtright.setText(TextUtils.isEmpty(rightName) ? "" : rightName);
            Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(away_team.logo)).into(imgright);
        }
    }
}
