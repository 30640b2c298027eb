/*
 * Pairs ret with a HomeInfoRspModel stored as given in the public data field.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.HomeInfoRspModel;

public class FetchHomeInfoEvent {

    public int ret;
    public HomeInfoRspModel data;

    public FetchHomeInfoEvent(int ret, HomeInfoRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
