/*
 * Carries ret, a ClubOrderRspModel and the orderType string, so receivers can tell responses apart
 * by their orderType.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.ClubOrderRspModel;

//  拉取投注列表
public class FetchOrderListEvent {

    public int ret;
    public ClubOrderRspModel data;
    public String orderType;

    public FetchOrderListEvent(int ret, ClubOrderRspModel data, String orderType) {
        this.ret = ret;
        this.data = data;
        this.orderType = orderType;
    }

}
