package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.UserCompareModel;

// 0 返回数值填充界面， 1 返回内容弹窗展示
public class FetchUserCompareEvent {

    public int ret;
    public int flag;
    public UserCompareModel data;

    /**
     * flag is the last argument, after data, unlike the field order.
     */
    public FetchUserCompareEvent(int ret, UserCompareModel data, int flag) {
        this.ret = ret;
        this.flag = flag;
        this.data = data;
    }

}
