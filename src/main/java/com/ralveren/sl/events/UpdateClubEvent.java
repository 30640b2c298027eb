/*
 * Pairs a result code with a club model; the constructor takes the code first and stores the model
 * in data.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.ClubModel;

//修改俱乐部信息
public class UpdateClubEvent {
    public ClubModel data;
    public int ret;//0:成功 其他:失败
    public UpdateClubEvent(int ret,ClubModel clubModel){
        this.data = clubModel;
        this.ret = ret;
    }
}
