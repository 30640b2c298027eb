/*
 * Base for handlers of incoming socket messages. Each subclass decodes a message body in
 * onReceiver, which may throw InvalidProtocolBufferException on malformed protobuf data. Shared
 * helpers announce a socket reconnection by local broadcast and report non-zero result codes to
 * the log and, optionally, to EventBus subscribers.
 */
package com.ralveren.sl.connect.receiver.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralveren.sl.R;
import com.ralveren.sl.events.SystemErrorEvent;
import com.ralveren.sl.intents.SLIntent;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.Utils;
import com.google.protobuf.InvalidProtocolBufferException;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseReceiver {

    public abstract void onReceiver(Context mContext, byte[] readData) throws InvalidProtocolBufferException;

    public void reconnected(Context mContext) {
        if (mContext != null) {
            Intent mIntent = new Intent(SLIntent.Action.ACTION_SOCKET_RECONNECTED);
            // LocalBroadcastManager delivers the action only to receivers registered inside this
            // app process.
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(mIntent);
        }
    }

    public void handlerErrorIfNeed(String tag, int ret, String errorMsg) {
        // 默认要显示错误信息
        handlerErrorIfNeed(tag, ret, errorMsg, true);
    }

    public void handlerErrorIfNeed(String tag, int ret, String errorMsg, boolean showError) {
        // ret 0 means success
        if (ret != 0) {
            if (TextUtils.isEmpty(errorMsg)) {
                // An empty message is replaced by the unknow_err_str format filled with the code,
                // so ret 7 gives that text with "7" substituted.
                errorMsg = String.format(Utils.getApp().getString(R.string.unknow_err_str), String.valueOf(ret));
            }
            Log.e(tag, tag + ", ret=" + ret + ", ErrorMsg=" + errorMsg);
            if (showError) {
                EventBus.getDefault().post(new SystemErrorEvent(ret, errorMsg));
            }
        } else {
            Log.e(tag, tag + ", msg send success");
        }
    }
}
