/*
 * Builds fixed in-memory sample data for the match screens: incident and stats lists, home and
 * away info lists, lineups, and betting market lists. One more method pushes a sample score update
 * through the default EventBus. Each getter creates new lists and objects on every call and fills
 * their public fields directly, so a caller owns what it gets back. Apart from the push method,
 * none of the methods touch shared state, and they can be called in any order.
 */
package com.ralveren.sl.res;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.events.PushMatchInfoEvent;
import com.ralveren.sl.models.bean.MarketBetModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchIncidentsModel;
import com.ralveren.sl.models.bean.MatchInfosModel;
import com.ralveren.sl.models.bean.MatchLineupModel;
import com.ralveren.sl.models.bean.MatchPlayerModel;
import com.ralveren.sl.models.bean.MatchStatsModel;
import com.ralveren.sl.models.rspmodel.MatchInfosRspModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 测试数据
 */
public class TestData_Temp {

    /**
     * 设置事件数据
     */
    public static List<MatchIncidentsModel> getMatchIncidentsListTempData(){
        // Produces 30 incidents. Each starts as type 1, and only the indices named in the chain
        // below get a different type: i=0 becomes 10 and i=16 becomes 100. The indices are all
        // distinct, so the order of the branches does not change the result.
        List<MatchIncidentsModel> list = new ArrayList<>();
        for (int i = 0; i < 30; i++){
            MatchIncidentsModel mMatchIncidentsModel = new MatchIncidentsModel();
            mMatchIncidentsModel.type = 1;
            if (i == 0){
                mMatchIncidentsModel.type = 10;
            }else if (i == 3){
                mMatchIncidentsModel.type = 11;
            }else if (i == 5){
                mMatchIncidentsModel.type = 12;
            }else if (i == 2){
                mMatchIncidentsModel.type = 2;
            }else if (i == 4){
                mMatchIncidentsModel.type = 3;
            }else if (i == 7){
                mMatchIncidentsModel.type = 4;
            }else if (i == 9){
                mMatchIncidentsModel.type = 9;
            }else if (i == 15){
                mMatchIncidentsModel.type = 15;
            }else if (i == 16){
                mMatchIncidentsModel.type = 100;
            }else if (i == 8){
                mMatchIncidentsModel.type = 8;
            }else if (i == 17){
                mMatchIncidentsModel.type = 17;
            }else if (i == 13){
                mMatchIncidentsModel.type = 13;
            }

            // Time, names and scores are identical for all 30 entries, so only type and position
            // vary between them.
            mMatchIncidentsModel.time = 101;
            // Sides alternate: even indices get position 1 and odd indices get 2. For example, i=0
            // is type 10 at position 1, and i=3 is type 11 at position 2.
            mMatchIncidentsModel.position = i%2 == 0 ? 1 : 2;
            mMatchIncidentsModel.player_name = "梅西";
            mMatchIncidentsModel.in_player_name = "C罗";
            mMatchIncidentsModel.out_player_name = "齐达内";
            mMatchIncidentsModel.home_score = 3;
            mMatchIncidentsModel.away_score = 4;
            list.add(mMatchIncidentsModel);
        }
        return list;
    }

    /**
     * 设置统计数据
     */
    public static List<MatchStatsModel> getMatchStatsTempData(){
        List<MatchStatsModel> list = new ArrayList<>();
        // Follows the same pattern as the incidents: 30 rows of type 1, except the listed indices.
        // For example, i=3 becomes 25 and i=16 becomes 100.
        for (int i = 0; i < 30; i++){
            MatchStatsModel mMatchStatsModel = new MatchStatsModel();
            mMatchStatsModel.type = 1;
            if (i == 0){
                mMatchStatsModel.type = 10;
            }else if (i == 3){
                mMatchStatsModel.type = 25;
            }else if (i == 5){
                mMatchStatsModel.type = 12;
            }else if (i == 2){
                mMatchStatsModel.type = 2;
            }else if (i == 4){
                mMatchStatsModel.type = 3;
            }else if (i == 7){
                mMatchStatsModel.type = 4;
            }else if (i == 9){
                mMatchStatsModel.type = 9;
            }else if (i == 15){
                mMatchStatsModel.type = 15;
            }else if (i == 16){
                mMatchStatsModel.type = 100;
            }
            // Every row shares this title and the 199 to 1 home/away values, so rows differ only
            // by type.
            mMatchStatsModel.title = "控球率";
            mMatchStatsModel.home = 199;
            mMatchStatsModel.away = 1;
            list.add(mMatchStatsModel);
        }
        return list;
    }

    /**
     * 设置情报
     */
    public static MatchInfosRspModel getMatchInfosRspModel(){
        MatchInfosRspModel model = new MatchInfosRspModel();
        List<MatchInfosModel> listHome = new ArrayList<>();
        for (int i = 0; i < 9; i++){
            MatchInfosModel home = new MatchInfosModel();
            // Maps the index to a type in three groups: 3, 5 and 7 give 1; 4, 6 and 8 give 0; 0, 1
            // and 2 fall through to 2.
            home.type = (i==3||i==5||i==7) ? 1 : (i==4||i==6||i==8) ? 0 : 2;
            // All nine home entries share this one long content string, and all away entries share
            // the string below.
            home.content = "111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111111";
            listHome.add(home);
        }

        List<MatchInfosModel> listAway = new ArrayList<>();
        for (int i = 0; i < 9; i++){
            MatchInfosModel away = new MatchInfosModel();
            // Away uses the same index groups with the values rotated: 3, 5 and 7 give 0; 4, 6 and
            // 8 give 2; 0, 1 and 2 give 1. As a result, home and away types differ at every index.
            away.type = (i==3||i==5||i==7) ? 0 : (i==4||i==6||i==8) ? 2 : 1;
            away.content = "2222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222222";
            listAway.add(away);
        }
        model.home = listHome;
        model.away = listAway;
        return model;
    }

    /**
     * 设置阵容数据
     */
    public static MatchLineupModel getMatchLineupRspModel(){
        MatchLineupModel mMatchLineupModel = new MatchLineupModel();
        List<MatchPlayerModel> homeList = new ArrayList<>();
        // Builds twenty players per side. The id runs 0 to 19 and shirt_number runs 1 to 20. Even
        // indices set first to 1, so ten players get 1 and ten get 0.
        for (int i = 0; i < 20; i++){
            MatchPlayerModel mMatchPlayerModel = new MatchPlayerModel();
            mMatchPlayerModel.id = i;
            mMatchPlayerModel.name = "罗纳尔迪尼奥";
            mMatchPlayerModel.first = (i%2 == 0) ? 1 : 0;
            mMatchPlayerModel.shirt_number = i+1;
            mMatchPlayerModel.position = "门将";
            // Every home player gets in_time 20 and out_time 30; the away loop below uses 40 and
            // 50 instead.
            mMatchPlayerModel.in_time = 20;
            mMatchPlayerModel.out_time = 30;
            homeList.add(mMatchPlayerModel);
        }

        List<MatchPlayerModel> awayList = new ArrayList<>();
        for (int i = 0; i < 20; i++){
            MatchPlayerModel mMatchPlayerModel = new MatchPlayerModel();
            mMatchPlayerModel.id = i;
            mMatchPlayerModel.name = "罗纳尔多";
            mMatchPlayerModel.first = (i%2 == 0) ? 1 : 0;
            mMatchPlayerModel.shirt_number = i+1;
            mMatchPlayerModel.position = "后卫";
            mMatchPlayerModel.in_time = 40;
            mMatchPlayerModel.out_time = 50;
            awayList.add(mMatchPlayerModel);
        }

        mMatchLineupModel.home = homeList;
        mMatchLineupModel.away = awayList;
        return mMatchLineupModel;
    }

    /**
     * 标准盘列表特殊处理数据
     */
    public static List<MarketCommonInfoModel> getStandardBetTestData(){
        // Returns two markets in this order: a plate market with two options, then a single-win
        // market with three options.
        List<MarketCommonInfoModel> data = new ArrayList<>();
        MarketCommonInfoModel plate = new MarketCommonInfoModel();
        plate.bet_type = MarketCommonInfoModel.BET_TYPE_PLATE;
        plate.options = new ArrayList<>();
        MarketBetModel marketBetModel = new MarketBetModel();
        // The two plate options mirror each other: chg 0.1 against -0.1, bet_bar +0.5 against
        // -0.5, status 0 against 1, and bet_o 1 against 3.
        marketBetModel.chg = 0.1f;
        marketBetModel.bet_bar = "+0.5";
        marketBetModel.status = 0;
        marketBetModel.bet_o = 1;
        marketBetModel.odds = 2.56f;

        MarketBetModel marketBetModel2 = new MarketBetModel();
        marketBetModel2.chg = -0.1f;
        marketBetModel2.bet_bar = "-0.5";
        marketBetModel2.status = 1;
        marketBetModel2.bet_o = 3;
        marketBetModel2.odds = 1.56f;

        plate.options.add(marketBetModel);
        plate.options.add(marketBetModel2);
        data.add(plate);

        MarketCommonInfoModel singleWin = new MarketCommonInfoModel();
        singleWin.bet_type = MarketCommonInfoModel.BET_TYPE_SINGLE_WIN;
        // The single-win options use bet_o 1, 2 and 3, and only the third has status 1.
        MarketBetModel single1 = new MarketBetModel();
        single1.chg = 0.1f;
        single1.bet_bar = "+0.5";
        single1.status = 0;
        single1.bet_o = 1;
        single1.odds = 2.56f;

        MarketBetModel single2 = new MarketBetModel();
        single2.chg = -0.1f;
        single2.bet_bar = "-0.5";
        single2.status = 0;
        single2.bet_o = 2;
        single2.odds = 1.56f;

        MarketBetModel single3 = new MarketBetModel();
        single3.chg = -0.1f;
        single3.bet_bar = "-0.5";
        single3.status = 1;
        single3.bet_o = 3;
        single3.odds = 1.56f;
        singleWin.options = new ArrayList<>();
        singleWin.options.add(single1);
        singleWin.options.add(single2);
        singleWin.options.add(single3);
        data.add(singleWin);
        return data;
    }

    /**
     * 测试赛事推送比分改变数据
     */
    public static void testPushMatchInfoChange(){
        // Builds one match message with a fixed id, sport type 1, status 2, realtime 0 and a 5 to
        // 6 score.
        Sport.MatchInfo matchInfo =  Sport.MatchInfo.newBuilder()
                .setMatchId(3380220L)
                .setSportType(1)
                .setStatusid(2)
                .setRealtime(0)
                .setHomeScore(5)
                .setAwayScore(6)
                .build();

        // Wraps the single match in a notify message, so getMatchesList() returns a one-element
        // list.
        Sport.NotifyMatchInfoMsg matchInfoList =  Sport.NotifyMatchInfoMsg.newBuilder()
                .addMatches(matchInfo)
                .build();
        // Posts on the default EventBus from the calling thread. Any subscribers registered for
        // PushMatchInfoEvent receive it according to their own thread modes.
        EventBus.getDefault().post(new PushMatchInfoEvent(matchInfoList.getMatchesList()));
    }

    /**
     * 准比分盘口数据
     */
    public static List<MarketCommonInfoModel> getCorrectTestData(){
        List<MarketCommonInfoModel> listData = new ArrayList<>();
        MarketCommonInfoModel marketCommonInfoModel = new MarketCommonInfoModel();
        marketCommonInfoModel.bet_type = MarketCommonInfoModel.BET_TYPE_CORRECT;
        List<MarketBetModel> options = new ArrayList<>();
        // Creates 30 score options whose bet_bar is i followed by i+1, with odds of i*10. For
        // example, i=2 gives "2:3" with odds 20, and i=0 gives "0:1" with odds 0. Other option
        // fields keep their defaults.
        for (int i = 0; i < 30; i++){
            MarketBetModel model = new MarketBetModel();
            model.bet_bar = i+":"+(i+1);
            model.odds = i*10;
            options.add(model);
        }
        marketCommonInfoModel.options = options;
        listData.add(marketCommonInfoModel);
        return listData;
    }

}
