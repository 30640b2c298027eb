/*
 * Pairs ret with a List of MatchStatsModel, stored by reference without copying or checking for
 * null.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.MatchStatsModel;

import java.util.List;

public class FetchMatchStatsEvent {

    public int ret;
    public List<MatchStatsModel> data;

    public FetchMatchStatsEvent(int ret,List<MatchStatsModel> data) {
        this.ret = ret;
        this.data = data;
    }

}
