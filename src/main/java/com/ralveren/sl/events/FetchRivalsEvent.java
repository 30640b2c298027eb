/*
 * Pairs ret with a RivalsRspModel stored directly in the public data field.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.RivalsRspModel;

public class FetchRivalsEvent {

    public int ret;
    public RivalsRspModel data;

    public FetchRivalsEvent(int ret, RivalsRspModel data) {
        this.ret = ret;
        this.data = data;
    }

}
