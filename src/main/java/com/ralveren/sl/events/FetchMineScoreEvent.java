/*
 * Pairs ret with a ScoreMineRspModel, set once through the constructor into the public data field.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.ScoreMineRspModel;

public class FetchMineScoreEvent {

    public int ret;
    public ScoreMineRspModel data;

    public FetchMineScoreEvent(int ret, ScoreMineRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
