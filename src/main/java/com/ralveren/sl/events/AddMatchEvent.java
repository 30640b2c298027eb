/*
 * Carries ret, a ClubModel and the addMatchIds string; the constructor stores each argument
 * unchanged in the field of the same name.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

public class AddMatchEvent {
    public int ret;
    public ClubModel data;
    public String addMatchIds;

    public AddMatchEvent(int ret,ClubModel data ,String addMatchIds) {
        this.ret = ret;
        this.data = data;
        this.addMatchIds = addMatchIds;
    }
}
