/*
 * Pairs ret with a MatchInfoRspModel, the singular model, not the MatchInfosRspModel carried by
 * FetchMatchInfosEvent.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.MatchInfoRspModel;

public class FetchMatchDetailsEvent {
    public int ret;
    public MatchInfoRspModel data;

    public FetchMatchDetailsEvent(int ret,MatchInfoRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
