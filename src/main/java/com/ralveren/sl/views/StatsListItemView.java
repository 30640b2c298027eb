/*
 * Renders one match statistic as a row: the title in the centre, the home and away values at the
 * sides, and two progress bars showing each side's share of their sum. For type 25 the side labels
 * are replaced with whole-number percentages.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MatchStatsModel;
import com.ralveren.sl.utils.Log;

public class StatsListItemView extends LinearLayout {

    private static final String TAG = StatsListItemView.class.getSimpleName();
    private TextView txtleft, txtcenter, txtright;
    private ProgressBar proleft, proright;

    public StatsListItemView(Context context) {
        super(context);
        init(context);
    }

    public StatsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.stats_list_item_view, this, true);
        txtleft = findViewById(R.id.txtleft);
        txtcenter = findViewById(R.id.txtcenter);
        txtright = findViewById(R.id.txtright);
        proleft = findViewById(R.id.proleft);
        proright = findViewById(R.id.proright);
    }

    public void setData(MatchStatsModel model) {
        if (model != null) {
            // A null title is replaced inside the model itself, so the caller's object is changed.
            if (model.title == null)
                model.title = "";
            Log.e(TAG, "setData,type=" + model.type + ",title=" + model.title + ",home=" + model.home + ",away=" + model.away);
            txtcenter.setText(model.title);
            txtleft.setText(String.valueOf(model.home));
            txtright.setText(String.valueOf(model.away));
            double left = model.home, right = model.away;
            double total = left + right;
            double leftP = 0, rightP = 0;
            // When the total is zero or negative, both shares stay 0 and no division happens. For
            // example, home 0 and away 0 give empty bars.
            if (total > 0) {
                leftP = left / total * 100;
                rightP = right / total * 100;
            }
            Log.e(TAG, "leftP=" + leftP + ",rightP=" + rightP);
            if (model.type == 25) {//控球时间
                int lp = 0, rp = 0;
                if (total > 0) {
                    // The left percentage is truncated and the right label is its complement, so
                    // the two labels add up to 100 whenever the total is positive. Home 2 and away
                    // 1 give 66% and 34%.
                    lp = (int) leftP;
                }
                txtleft.setText(lp + "%");
                if (total > 0)
                    rp = 100 - lp;
                txtright.setText(rp + "%");
            }
            // Each bar gets its own truncated share, so the bars need not add up to 100. Home 2
            // and away 1 give bars of 66 and 33.
            proleft.setProgress((int) leftP);
            proright.setProgress((int) rightP);
        }
    }
}
