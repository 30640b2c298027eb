/*
 * Pairs ret with a List of ClubModel; the list reference is kept, not copied, so later changes to
 * it show through.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

import java.util.List;

public class FetchClubListEvent {

    public int ret;
    public List<ClubModel> data;

    public FetchClubListEvent(int ret, List<ClubModel> data) {
        this.ret = ret;
        this.data = data;
    }

}
