/*
 * Header that shows three profit figures, for 7 days, 30 days and all time, each formatted by
 * SLUtils.setResultTextView.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.utils.SLUtils;

public class ScoreHeaderView extends LinearLayout {
    private TextView txtProfit7days;
    private TextView txtProfit30days;
    private TextView txtProfitAll;

    public ScoreHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ScoreHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.score_header_view, this, true);

        txtProfit7days = (TextView) findViewById(R.id.txtProfit7days);
        txtProfit30days = (TextView) findViewById(R.id.txtProfit30days);
        txtProfitAll = (TextView) findViewById(R.id.txtProfitAll);
    }

    /**
     * Values go straight through in argument order; nothing here checks or changes them.
     */
    public void setData(int profit_7_days, int profit_30_days, int profit_all) {

        SLUtils.setResultTextView(txtProfit7days, profit_7_days);
        SLUtils.setResultTextView(txtProfit30days, profit_30_days);
        SLUtils.setResultTextView(txtProfitAll, profit_all);
    }
}
