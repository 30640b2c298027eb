/*
 * Carries ret and a MatchListRspModel along with event_id and the type code, so a receiver can
 * tell which list kind the rsp belongs to.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.MatchListRspModel;

public class FetchMatchListEvent {

    public int ret;
    public MatchListRspModel rsp;
    public int event_id;

    /**
     * 0 即时赛事
     * 1 赛果
     * 2 赛程
     */
    public int type;

    public FetchMatchListEvent(int ret, MatchListRspModel rsp,int event_id, int type) {
        this.ret = ret;
        this.rsp = rsp;
        this.event_id = event_id;
        this.type = type;
    }

}
