/*
 * Pairs ret with one ClubModel, unlike FetchClubListEvent, which carries a List of them.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

// 获取球会信息
public class FetchClubInfoEvent {

    public int ret;
    public ClubModel data;

    public FetchClubInfoEvent(int ret, ClubModel data) {
        this.ret = ret;
        this.data = data;
    }

}
