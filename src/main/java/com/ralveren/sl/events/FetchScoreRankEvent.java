/*
 * Pairs ret with a ScoreRankRspModel; data is declared before ret, though the constructor takes
 * ret first.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.ScoreRankRspModel;

public class FetchScoreRankEvent {

    public ScoreRankRspModel data;
    public int ret;

    public FetchScoreRankEvent(int ret, ScoreRankRspModel data) {
        this.data = data;
        this.ret = ret;
    }

}
