/*
 * Pairs ret with a UserScoreRspModel, assigned once by the constructor to data.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.UserScoreRspModel;

public class FetchUserScoreEvent {

    public int ret;
    public UserScoreRspModel data;

    public FetchUserScoreEvent(int ret, UserScoreRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
