/*
 * Pairs ret with a MatchInfosRspModel, held in a field named model rather than data.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.MatchInfosRspModel;

public class FetchMatchInfosEvent {

    public int ret;
    public MatchInfosRspModel model;

    public FetchMatchInfosEvent(int ret, MatchInfosRspModel model) {
        this.ret = ret;
        this.model = model;
    }

}
