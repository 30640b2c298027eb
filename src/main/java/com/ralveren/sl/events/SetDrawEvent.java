/*
 * Pairs an integer result code with a club model, both public fields set once by the constructor.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

//设置是否开启抽红包
public class SetDrawEvent {
    public int ret;
    public ClubModel clubModel;

    public SetDrawEvent(int ret, ClubModel clubModel) {
        this.ret = ret;
        this.clubModel = clubModel;
    }
}
