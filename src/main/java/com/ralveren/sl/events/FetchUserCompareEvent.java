package com.ralveren.sl.events;

import com.ralveren.sl.models.rspmodel.UserCompareModel;

// 0 返回数值填充界面， 1 返回内容弹窗展示
public class FetchUserCompareEvent {

    public int ret;
    public int flag;
    public UserCompareModel data;
    /**
     * The member the request asked about.
     */
    public int uid;

    /**
     * flag comes after data, unlike the field order, and uid last.
     */
    public FetchUserCompareEvent(int ret, UserCompareModel data, int flag, int uid) {
        this.ret = ret;
        this.flag = flag;
        this.data = data;
        this.uid = uid;
    }

}
