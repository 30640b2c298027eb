/*
 * Pairs ret with a RobOrderListRspModel; RobOrderEvent carries a RobOrderRspModel instead.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.RobOrderListRspModel;

public class FetchRobOrderListEvent {

    public int ret;
    public RobOrderListRspModel data;

    public FetchRobOrderListEvent(int ret, RobOrderListRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
