/*
 * Pairs ret with a List of MatchIncidentsModel; the list reference is stored directly, so the
 * receiver shares it with the sender.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.MatchIncidentsModel;

import java.util.List;

public class FetchMatchIncidentsEvent {
    public int ret;
    public List<MatchIncidentsModel> data;

    public FetchMatchIncidentsEvent(int ret,List<MatchIncidentsModel> data) {
        this.ret = ret;
        this.data = data;
    }

}
