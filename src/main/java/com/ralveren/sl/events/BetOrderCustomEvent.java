/*
 * Pairs ret with a BetOrderRspModel result, field for field like BetOrderCommonEvent; only the
 * class differs.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.BetOrderRspModel;

public class BetOrderCustomEvent {

    public int ret;
    public BetOrderRspModel result;

    public BetOrderCustomEvent(int ret, BetOrderRspModel result) {
        this.ret = ret;
        this.result = result;
    }

}
