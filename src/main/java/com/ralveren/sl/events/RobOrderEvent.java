/*
 * Pairs ret with a RobOrderRspModel, stored unchanged in the public data field.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.RobOrderRspModel;

public class RobOrderEvent {

    public int ret;
    public RobOrderRspModel data;

    public RobOrderEvent(int ret, RobOrderRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
