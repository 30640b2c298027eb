/*
 * Pairs ret with an OrderViewRspModel, kept as the same reference the constructor was given.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.OrderViewRspModel;

public class FetchOrderViewEvent {

    public int ret;
    public OrderViewRspModel data;

    public FetchOrderViewEvent(int ret, OrderViewRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
