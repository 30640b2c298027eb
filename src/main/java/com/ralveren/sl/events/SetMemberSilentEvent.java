/*
 * Holds a result code and a club member model, both public fields filled in by the only
 * constructor.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubMemberModel;

public class SetMemberSilentEvent {
    public int ret;//0:成功 其他:失败
    public ClubMemberModel data;

    public SetMemberSilentEvent(int ret, ClubMemberModel data) {
        this.ret = ret;
        this.data = data;
    }
}
