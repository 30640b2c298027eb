/*
 * Handles the server's reply to a heartbeat. When the body parses to a ResponseMsg, it stores the
 * offset between a server timestamp and the device clock in SLApplication.timeOffset. It then
 * passes the result code to handlerErrorIfNeed and calls reconnected on any nonzero code. The
 * timestamp comes from the constructor, not from the reply, so each instance uses the value it was
 * built with.
 */
package com.ralveren.sl.connect.receiver.impl.connect;

import android.content.Context;

import com.ralveren.sl.SLApplication;
import com.ralveren.sl.connect.Sport;
import com.ralveren.sl.connect.receiver.base.BaseReceiver;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.Date;

/**
 * 类描述：心跳连接处理
 */
public class HeartbeatRspReceiver extends BaseReceiver {
    private static final String TAG = HeartbeatRspReceiver.class.getSimpleName();
    /**
     * Server time in seconds used for the clock offset; a value of 0 or less leaves the offset
     * unchanged.
     */
    private long timeStamp = 0;

    public HeartbeatRspReceiver(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public void onReceiver(Context mContext, byte[] msgBody) throws InvalidProtocolBufferException {

        if (msgBody != null && msgBody.length > 0) {
            Sport.ResponseMsg mResponseMsg = ParseMsg.getInstance().parseResponseMsg(msgBody);
            if (mResponseMsg != null) {
                adjustLocalTime(timeStamp);
                int ret = mResponseMsg.getRet();
                handlerErrorIfNeed(TAG, ret, mResponseMsg.getErrmsg());
                if (ret != 0) {
                    reconnected(mContext);
                }
            } else {
                Log.e(TAG, "mResponseMsg,msg is null");
            }
        }
    }

    private void adjustLocalTime(long serTimeStamp) {
        if (serTimeStamp > 0) {
            long localTime = new Date().getTime() / 1000;
            // The offset is server minus local time, in whole seconds; for example, serTimeStamp
            // 1000 and localTime 990 give a timeOffset of 10.
            SLApplication.timeOffset = serTimeStamp - localTime;
            Log.e(TAG, "adjustLocalTime,serTimeStamp=" + serTimeStamp + ",localTime=" + localTime + ",timeOffset=" + SLApplication.timeOffset);
        }
    }
}
