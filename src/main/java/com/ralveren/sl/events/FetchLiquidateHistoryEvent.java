/*
 * Pairs ret with a LiquidateHistoryRspModel, mirroring FetchLiquidateDetailsEvent except for the
 * data type.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.LiquidateHistoryRspModel;

// 获取结算历史
public class FetchLiquidateHistoryEvent {

    public int ret;
    public LiquidateHistoryRspModel data;

    public FetchLiquidateHistoryEvent(int ret, LiquidateHistoryRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
