/*
 * Pairs a result code with a user model; the constructor stores the code in ret and the model in
 * data.
 */
package com.ralveren.sl.events;

import com.ralveren.sl.models.bean.UserModel;

//更新用户信息的结果事件
public class UpdateUserEvent {
    public int ret;//0:成功 其他:失败
    public UserModel data;
    public UpdateUserEvent(int ret,UserModel userModel){
        this.ret = ret;
        data = userModel;
    }
}
