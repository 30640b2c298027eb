/*
 * Handles the reply to a batch send of chat messages. The ResponseMsg's callback list is read as
 * cids, and AutoResendMsgManager updates message states from that list. The models it returns are
 * posted in a ResendMsgListFinishEvent so the UI can refresh. Return code 104 also triggers the
 * base class's reconnected.
 */
package com.ralveren.sl.connect.receiver.impl.chat;

import android.content.Context;

import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.events.ResendMsgListFinishEvent;
import com.ralveren.sl.manager.AutoResendMsgManager;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送聊天列表
 */
public class SendChatListReceiver extends BaseReceiver {
    public static final String TAG = SendChatListReceiver.class.getSimpleName();


    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {
        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                int ret = mResponseMsg.getRet();
                // The extra false argument selects a handlerErrorIfNeed overload that the
                // single-message receivers do not use.
                handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg(), false);
                List<Integer> cidList = mResponseMsg.getCallbackList();
                if (cidList != null) {
                    Log.e(TAG, "onReceiver,callback count=" + cidList.size() + ",ret=" + ret);
                }
                // ret == 104 already implies ret != 0, so only code 104 leads to reconnected. The
                // state update below still runs for every ret, including errors.
                if (ret != 0 && ret == 104) {
                    reconnected(mContext);
                }
                List<ChatMsgModel> newMsgList = AutoResendMsgManager.getInstance()
                        .updateMsgStateForCidList(cidList);
                refreshUi(newMsgList);
            }
        }
    }

    /**
     * 刷新ui
     *
     * @param list 需要刷新的聊天消息列表
     */
    private void refreshUi(List<ChatMsgModel> list) {
        // An empty or null result from updateMsgStateForCidList posts no event.
        if (list != null && list.size() > 0) {
            EventBus.getDefault().post(new ResendMsgListFinishEvent(list));
        } else {
            Log.e(TAG, "refreshUi,msg list is null");
        }
    }
}
