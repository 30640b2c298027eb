/*
 * Pairs ret with a single MatchLineupModel, kept in data exactly as the constructor received it.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.MatchLineupModel;

public class FetchMatchLineupEvent {
    public int ret;
    public MatchLineupModel data;

    public FetchMatchLineupEvent(int ret,MatchLineupModel data) {
        this.ret = ret;
        this.data = data;
    }

}
