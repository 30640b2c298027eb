/*
 * Pairs two BetItemView cells for a big/small market. setData reads only the first market in the
 * list and routes each of its options to the big or small cell by bet_o. BET_TYPE_BIG and
 * BET_TYPE_SMALL are the bet_o values that BetItemView also matches when building the label.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.utils.Log;

import java.util.List;

public class BigBetView extends LinearLayout {

    private static final String TAG = BigBetView.class.getSimpleName();
    public static final int BET_TYPE_BIG = 1;//大
    public static final int BET_TYPE_SMALL = 2;//小

    private BetItemView smallBet;//小
    private BetItemView bigBet; //大

    public BigBetView(Context context) {
        super(context);
        init(context);
    }

    public BigBetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.big_bet_view, this, true);

        smallBet = (BetItemView) findViewById(R.id.smallBet);
        bigBet = (BetItemView) findViewById(R.id.bigBet);
    }

    /**
     * A null or empty list leaves both cells untouched and logs nothing. Only a null first entry
     * or null options is logged.
     */
    public void setData(List<MarketCommonInfoModel> market_common_info, ClubModel clubModel, MatchModel matchModel, int coin) {
        if (market_common_info != null && market_common_info.size() > 0) {
            MarketCommonInfoModel mMarketCommonInfoModel = market_common_info.get(0);
            if (mMarketCommonInfoModel != null && mMarketCommonInfoModel.options != null) {
                // Options with any other bet_o are skipped. If two options share a bet_o, the
                // later one overwrites the earlier one in its cell.
                for (MarketBetModel model : mMarketCommonInfoModel.options) {
                    if (model != null) {
                        // The literals 1 and 2 equal BET_TYPE_BIG and BET_TYPE_SMALL.
                        if (model.bet_o == 1) {
                            bigBet.setData(18, model, mMarketCommonInfoModel, clubModel, matchModel, coin);
                        }
                        if (model.bet_o == 2) {
                            smallBet.setData(18, model, mMarketCommonInfoModel, clubModel, matchModel, coin);
                        }
                    }
                }
            } else {
                Log.e(TAG, "mMarketCommonInfoModel or options is null");
            }
        }
    }
}
