/*
 * A single betting-option cell. It shows the option's label and its odds with a change arrow, or
 * shows only imgStatus when the option's status is 1. The public setData renders the option
 * through the private overload and stores the market, club, match and coin values. onClick
 * forwards these unchanged as extras to BetKeyboardActivity. A tap does anything only after a
 * non-null option has been stored and its status is not 1.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.BetKeyboardActivity;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchModel;

public class BetItemView extends LinearLayout implements View.OnClickListener {

    private ClubModel clubModel;
    private MarketBetModel marketBetModel;
    private MarketCommonInfoModel marketCommonInfoModel;
    private MatchModel matchModel;
    private Context context;
    /**
     * The coin count, passed on unchanged as the "coin" extra.
     */
    private int myCoin;

    private TextView txtBetBar;
    private ImageView imgStatus;
    private ImageView imgChange;
    private TextView txtOdds;

    public BetItemView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Only this constructor registers the click listener. A cell built in code with the
     * single-argument constructor ignores taps.
     */
    public BetItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
        setOnClickListener(this);
    }

    private void init(Context context) {
        this.context = context;
        // Attaching to this layout makes the inflated children its own, so the findViewById calls
        // below search them.
        LayoutInflater.from(context).inflate(R.layout.bet_item_view, this, true);

        txtBetBar = (TextView) findViewById(R.id.txtBetBar);
        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        imgChange = (ImageView) findViewById(R.id.imgChange);
        txtOdds = (TextView) findViewById(R.id.txtOdds);
    }

    /**
     * A null model changes nothing, neither the views nor the stored marketBetModel, so a
     * previously set option stays displayed and clickable.
     */
    private void setData(int bet_type, MarketBetModel betModel) {
        if (betModel != null) {
            this.marketBetModel = betModel;
            txtBetBar.setText(getBetBar(bet_type, betModel));
            // Status 1 shows imgStatus and hides both the odds and the arrow. Any other status
            // shows the odds and the arrow.
            if (betModel.status == 1) {
                imgStatus.setVisibility(VISIBLE);
                txtOdds.setVisibility(GONE);
                imgChange.setVisibility(GONE);
            } else {
                imgStatus.setVisibility(GONE);
                txtOdds.setVisibility(VISIBLE);
                imgChange.setVisibility(VISIBLE);
                setOdds(betModel);
            }
        }
    }

    public void setData(int bet_type, MarketBetModel betModel, MarketCommonInfoModel mMarketCommonInfoModel, ClubModel mClubModel, MatchModel mMatchModel, int coin) {
        // Rendering happens first. The context fields are then replaced even when betModel is
        // null.
        setData(bet_type, betModel);
        this.marketCommonInfoModel = mMarketCommonInfoModel;
        this.clubModel = mClubModel;
        this.matchModel = mMatchModel;
        this.myCoin = coin;
    }

    private void setOdds(MarketBetModel betModel) {
        if (betModel != null) {
            txtOdds.setText(String.valueOf(betModel.odds));
            // A zero chg hides the arrow. The sign of chg picks the arrow image and the text
            // colour: rising odds are red, falling odds green, unchanged odds black.
            imgChange.setVisibility(betModel.chg == 0 ? GONE : VISIBLE);
            if (betModel.chg > 0) {
                imgChange.setImageResource(R.drawable.odds_up);
                txtOdds.setTextColor(Color.parseColor("#f22c2c"));
            } else if (betModel.chg < 0) {
                imgChange.setImageResource(R.drawable.odds_down);
                txtOdds.setTextColor(Color.parseColor("#06e206"));
            } else {
                txtOdds.setTextColor(Color.parseColor("#000000"));
            }
        }
    }

    /**
     * Builds the label from the market type. Single-win maps bet_o to the win, draw or lose
     * string. Plate uses bet_bar as is. Big/small prefixes bet_bar with the bigger-than or
     * smaller-than string. An unmatched type or bet_o, or an empty bet_bar, yields an empty
     * string.
     */
    private String getBetBar(int bet_type, MarketBetModel betModel) {
        String _betBar = "";
        switch (bet_type) {
            case MarketCommonInfoModel.BET_TYPE_SINGLE_WIN:
                switch (betModel.bet_o) {
                    case SingleWinView.BET_TYPE_WIN:
                        _betBar = getResources().getString(R.string.win);
                        break;
                    case SingleWinView.BET_TYPE_DRAW:
                        _betBar = getResources().getString(R.string.draw);
                        break;
                    case SingleWinView.BET_TYPE_LOSE:
                        _betBar = getResources().getString(R.string.lose);
                        break;
                }
                break;
            case MarketCommonInfoModel.BET_TYPE_PLATE:
                if (!TextUtils.isEmpty(betModel.bet_bar)) {
                    _betBar = betModel.bet_bar;
                }
                break;
            case MarketCommonInfoModel.BET_TYPE_BIG:
                if (!TextUtils.isEmpty(betModel.bet_bar)) {
                    switch (betModel.bet_o) {
                        case BigBetView.BET_TYPE_BIG:
                            // For example, bet_o equal to BET_TYPE_BIG with bet_bar "2.5" gives
                            // the bigger_than text followed directly by "2.5", with no separator.
                            _betBar = getResources().getString(R.string.bigger_than) + betModel.bet_bar;
                            break;
                        case BigBetView.BET_TYPE_SMALL:
                            _betBar = getResources().getString(R.string.smaller_than) + betModel.bet_bar;
                            break;
                    }
                }
                break;
        }
        return _betBar;
    }

    @Override
    public void onClick(View v) {
        if (marketBetModel != null) {
            if (marketBetModel.status != 1) { // 选项未关盘
                Intent intent = new Intent(context, BetKeyboardActivity.class);
                // NEW_TASK lets startActivity work even when the stored context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The club, match and market models are sent as they were last stored by the
                // public setData, which may be null.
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
}
