/*
 * Pairs ret with a BetOrderRspModel result; same shape as BetOrderCustomEvent, so only the type
 * tells the two apart.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.BetOrderRspModel;

public class BetOrderCommonEvent {

    public int ret;
    public BetOrderRspModel result;

    public BetOrderCommonEvent(int ret, BetOrderRspModel result) {
        this.ret = ret;
        this.result = result;
    }

}
