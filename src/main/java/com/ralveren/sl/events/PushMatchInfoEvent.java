/*
 * Wraps a List of Sport.MatchInfo items, stored by reference, with no ret field.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.connect.Sport;

import java.util.List;

public class PushMatchInfoEvent {

    public List<Sport.MatchInfo> matchInfoList;

    public PushMatchInfoEvent(List<Sport.MatchInfo> matchInfoList){
        this.matchInfoList = matchInfoList;
    }

}
