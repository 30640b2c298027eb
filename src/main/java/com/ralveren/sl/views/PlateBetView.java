/*
 * Shows the home and away bets of a single market. setData reads only the first entry of the
 * market list. It passes each option whose bet_o equals BET_TYPE_HOME or BET_TYPE_AWAY, together
 * with the club, match and ratio, to the matching BetItemView. Other options and any later markets
 * are ignored.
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

public class PlateBetView extends LinearLayout {

    /**
     * Values of MarketBetModel.bet_o that are sent to the home and away items; options with any
     * other value are skipped.
     */
    public static final int BET_TYPE_HOME = 1;
    public static final int BET_TYPE_AWAY = 3;

    private static final String TAG = PlateBetView.class.getSimpleName();
    private BetItemView homePlateBet1;
    private BetItemView awayPlateBet1;

    public PlateBetView(Context context) {
        super(context);
        init(context);
    }

    public PlateBetView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.plate_bet_view, this, true);
        this.homePlateBet1 = (BetItemView)findViewById(R.id.homePlateBet1);
        this.awayPlateBet1 = (BetItemView)findViewById(R.id.awayPlateBet1);
    }

    /**
     * 设置盘口数据
     * mMarketCommonInfoList为所有盘口的数据集合
     * mClubModel 为房间基础信息
     * mMatchModel 为赛事基础信息
     */
    public void setData(List<MarketCommonInfoModel> mMarketCommonInfoList,
                        ClubModel mClubModel,
                        MatchModel mMatchModel,
                        int ratio) {
        //处理第一组数据
        if (mMarketCommonInfoList != null && mMarketCommonInfoList.size() > 0) {
            // Only index 0 is read. A null or empty list skips everything without logging, while a
            // null first entry or null options is logged.
            MarketCommonInfoModel mMarketCommonInfoModel = mMarketCommonInfoList.get(0);
            if(mMarketCommonInfoModel != null && mMarketCommonInfoModel.options != null) {
                // If several options share a bet_o, each overwrites the same item, so the last one
                // wins. The first argument, 16, is passed unchanged to both items.
                for(MarketBetModel mMarketBetModel : mMarketCommonInfoModel.options) {
                    if(mMarketBetModel != null) {
                        if(mMarketBetModel.bet_o == BET_TYPE_HOME) {
                            homePlateBet1.setData(16, mMarketBetModel, mMarketCommonInfoModel, mClubModel, mMatchModel, ratio);
                        }
                        if(mMarketBetModel.bet_o == BET_TYPE_AWAY) {
                            awayPlateBet1.setData(16, mMarketBetModel, mMarketCommonInfoModel, mClubModel, mMatchModel, ratio);
                        }
                    }
                }
            } else {
                Log.e(TAG, "mMarketCommonInfoModel or options is null");
            }
        }
    }
}
