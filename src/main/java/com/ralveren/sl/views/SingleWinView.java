/*
 * Lays out three bet item views for the win, draw and lose outcomes and fills them from a market's
 * options. setData reads only the first market in the list. It walks that market's options and
 * sends each one to the child view whose outcome code matches its bet_o value; options with any
 * other code are ignored. The children are inflated and looked up once at construction, so setData
 * can be called again to refresh them.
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

public class SingleWinView extends LinearLayout {
    private static final String TAG = SingleWinView.class.getSimpleName();

    /**
     * Outcome codes compared with each option's bet_o to choose which child view receives it.
     */
    public static final int BET_TYPE_WIN = 1;
    public static final int BET_TYPE_DRAW = 2;
    public static final int BET_TYPE_LOSE = 3;

    private BetItemView loseBet, winBet, drawBet;

    public SingleWinView(Context context) {
        super(context);
        init(context);
    }

    public SingleWinView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.single_win_bet_view, this, true);
        loseBet = findViewById(R.id.loseBet);
        winBet = findViewById(R.id.winBet);
        drawBet = findViewById(R.id.drawBet);
    }

    public void setData(List<MarketCommonInfoModel> marketListCommonModels, ClubModel clubModel, MatchModel matchModel, int coin) {
        // A null or empty list leaves all three children as they were, and nothing is logged.
        if (marketListCommonModels != null && marketListCommonModels.size() > 0) {
            MarketCommonInfoModel mMarketCommonInfoModel = marketListCommonModels.get(0);
            if (mMarketCommonInfoModel == null || mMarketCommonInfoModel.options == null) {
                Log.e(TAG, "mMarketCommonInfoModel or options is null");
                return;
            }
            List<MarketBetModel> options = mMarketCommonInfoModel.options;
            // If two options share a code, the later one wins, because setData runs again on the
            // same child. A child with no matching option keeps whatever it showed before.
            for (MarketBetModel betModel : options) {
                if (betModel == null)
                    continue;
                if (betModel.bet_o == BET_TYPE_WIN)
                    winBet.setData(1, betModel, mMarketCommonInfoModel, clubModel, matchModel, coin);
                if (betModel.bet_o == BET_TYPE_DRAW)
                    drawBet.setData(1, betModel, mMarketCommonInfoModel, clubModel, matchModel, coin);
                if (betModel.bet_o == BET_TYPE_LOSE)
                    loseBet.setData(1, betModel, mMarketCommonInfoModel, clubModel, matchModel, coin);
            }
        }
    }
}
