/*
 * A clickable cell that shows one market bet's label and odds and, when tapped, opens
 * BetKeyboardActivity for that bet. The public setData stores the bet together with the market,
 * club, match and coin values the tap needs, while the private overload only fills the two text
 * views. onClick packs every stored model into an Intent, so setData must have run with a non-null
 * bet before a tap does anything.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.BetKeyboardActivity;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchModel;

/**
 * The view registers itself as its own click listener in both constructors.
 */
public class CorrectItemView extends LinearLayout implements View.OnClickListener {
    private Context context;

    private TextView txtBetBar;
    private TextView txtOdds;

    private MarketBetModel marketBetModel;
    private MarketCommonInfoModel marketCommonInfoModel;
    private ClubModel clubModel;
    private MatchModel matchModel;
    /**
     * Passed through unchanged to the bet screen as the "coin" extra.
     */
    private int myCoin;

    public CorrectItemView(Context context) {
        super(context);
        init(context);
        setOnClickListener(this);
    }

    public CorrectItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setOnClickListener(this);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.correct_item_view, this, true);
        txtBetBar = (TextView) findViewById(R.id.txtBetBar);
        txtOdds = (TextView) findViewById(R.id.txtOdds);
    }

    public void setData(MarketBetModel betModel, MarketCommonInfoModel mMarketCommonInfoModel, ClubModel mClubModel, MatchModel mMatchModel, int coin) {
        // The texts are filled first; the other fields are stored even when betModel is null.
        setData(betModel);
        marketCommonInfoModel = mMarketCommonInfoModel;
        clubModel = mClubModel;
        matchModel = mMatchModel;
        myCoin = coin;
    }

    /**
     * A null bet leaves both the texts and the stored marketBetModel unchanged, so an earlier bet
     * stays the one that a tap opens.
     */
    private void setData(MarketBetModel betModel) {
        if (betModel != null) {
            marketBetModel = betModel;

            String betBar = "";
            // A null or empty bet_bar is shown as an empty string rather than the text "null".
            if (!TextUtils.isEmpty(betModel.bet_bar)) {
                betBar = betModel.bet_bar;
            }
            txtBetBar.setText(betBar);
            txtOdds.setText(String.valueOf(betModel.odds));
        }
    }

    @Override
    public void onClick(View view) {
        // Taps are ignored until a bet has been stored, and also whenever that bet's status equals
        // 1.
        if (marketBetModel != null && marketBetModel.status != 1) {
            Intent intent = new Intent(context, BetKeyboardActivity.class);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored Context is not
            // an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("clubModel", clubModel);
            intent.putExtra("matchModel", matchModel);
            intent.putExtra("marketCommonInfoModel", marketCommonInfoModel);
            intent.putExtra("marketBetModel", marketBetModel);
            intent.putExtra("coin", myCoin);
            intent.putExtra("betType", BetKeyboardActivity.BET_TYPE_COMMON);
            context.startActivity(intent);
        }
    }
}
