package com.ralveren.sl.events;

//通知更新俱乐部成员列表选中项
public class UpdateMemberListForCheckEvent{
    public int uid;
    /**
     * The constructor stores source as given; nothing limits it to the listed values.
     */
    public int source;//1:邀请成员 2:移除成员 3:禁言 4:设置管理员
    public boolean isChecked;
    /**
     * uid 用户id
     * source 触发源  1:邀请成员 2:移除成员 3:禁言
     * isChecked 是否选中
     * */
    public UpdateMemberListForCheckEvent(int uid,int source, boolean isChecked){
        this.uid = uid;
        this.source = source;
        this.isChecked = isChecked;
    }
}
