/*
 * Carries a replacement club model, which ChatFragment adopts only when the model is not null.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

//俱乐部状态发生变化了并且当前是查看该俱乐部的会话页
public class UpdateChatFragmentClubDataEvent {
    public ClubModel clubModel;
    public UpdateChatFragmentClubDataEvent(ClubModel clubModel){
        this.clubModel = clubModel;
    }
}
