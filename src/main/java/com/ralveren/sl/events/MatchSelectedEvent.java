/*
 * Carries the whole MatchModel reference rather than an id, so receivers share the sender's
 * object.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.MatchModel;

// 比赛列表的勾选事件
public class MatchSelectedEvent {

    public MatchModel matchModel;

    public MatchSelectedEvent(MatchModel matchModel) {
        this.matchModel = matchModel;
    }

}
