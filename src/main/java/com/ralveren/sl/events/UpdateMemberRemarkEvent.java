/*
 * Pairs a result code with the club member model that was changed, both set through the
 * constructor.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubMemberModel;

//更新成员备注
public class UpdateMemberRemarkEvent {
    public int ret;//0:成功 其他:失败
    public ClubMemberModel data;

    public UpdateMemberRemarkEvent(int ret,ClubMemberModel data){
        this.ret = ret;
        this.data = data;
    }
}
