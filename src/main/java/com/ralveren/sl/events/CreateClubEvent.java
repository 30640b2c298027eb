/*
 * Pairs ret with a ClubModel reference; data is whatever the sender passed, null included, since
 * nothing checks it.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

// 创建球会
public class CreateClubEvent {

    public int ret;
    public ClubModel data;

    public CreateClubEvent(int ret, ClubModel data) {
        this.ret = ret;
        this.data = data;
    }

}
