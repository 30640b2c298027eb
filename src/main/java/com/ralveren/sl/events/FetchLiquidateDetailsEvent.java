/*
 * Pairs ret with a LiquidateDetailsRspModel; built like FetchLiquidateHistoryEvent, differing only
 * in the model type.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.LiquidateDetailsRspModel;

// 获取球会结算详情
public class FetchLiquidateDetailsEvent {

    public int ret;
    public LiquidateDetailsRspModel data;

    public FetchLiquidateDetailsEvent(int ret, LiquidateDetailsRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
