/*
 * Pairs ret with a ClubMemberModel, stored as the same reference the constructor receives.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubMemberModel;

public class SetCreditEvent {

    public int ret;
    public ClubMemberModel data;

    public SetCreditEvent(int ret, ClubMemberModel data) {
        this.ret = ret;
        this.data = data;
    }

}
