/*
 * Routes each raw frame read from the socket to a handler. It checks the input, asks ParseMsg for
 * the command id, creates a new BaseReceiver subclass for that id and hands it the message body
 * that ParseMsg extracts. Command ids without a matching case are logged and dropped. When a
 * handler cannot parse its protobuf body, the failure is logged with a hex dump of the whole
 * frame; other exceptions from a handler are not caught here.
 */
package com.ralveren.sl.connect.receiver.base;

import android.content.Context;

import com.ralveren.sl.connect.receiver.impl.chat.JoinChatRoomReceiver;
import com.ralveren.sl.connect.receiver.impl.chat.LeaveChatRoomReceiver;
import com.ralveren.sl.connect.receiver.impl.chat.PushChatMsgReceiver;
import com.ralveren.sl.connect.receiver.impl.chat.SendChatListReceiver;
import com.ralveren.sl.connect.receiver.impl.chat.SendChatReceiver;
import com.ralveren.sl.connect.receiver.impl.club.PushClubAcceptModeChangeReceiver;
import com.ralveren.sl.connect.receiver.impl.club.PushClubDataChangeReceiver;
import com.ralveren.sl.connect.receiver.impl.club.PushClubSilentReceiver;
import com.ralveren.sl.connect.receiver.impl.club.PushQuitClubReceiver;
import com.ralveren.sl.connect.receiver.impl.connect.HeartbeatRspReceiver;
import com.ralveren.sl.connect.receiver.impl.connect.RequestConnectReceiver;
import com.ralveren.sl.connect.receiver.impl.match.PushMatchMsgReceiver;
import com.ralveren.sl.connect.receiver.impl.match.PushMatchOrderUpdateReceiver;
import com.ralveren.sl.connect.receiver.impl.match.PushNewSystemMsgReceiver;
import com.ralveren.sl.connect.socket.MsgCmd.NotifyCmd;
import com.ralveren.sl.connect.socket.ParseMsg;
import com.ralveren.sl.utils.Log;
import com.google.protobuf.InvalidProtocolBufferException;

public class RouteReceiver {

    private static final String TAG = RouteReceiver.class.getSimpleName();

    public void doReceiver(Context mContext, byte[] readData) {
        // Null or empty frames and a null context are rejected before ParseMsg is used, so the
        // handlers always get a non-null context.
        if(readData==null || readData.length<=0 || mContext==null) {
            Log.e(TAG, "readData or mContext is null");
            return;
        }
        BaseReceiver mBaseReceiver = null;
        int cmd = ParseMsg.getInstance().getCmd(readData);
        Log.e(TAG, "doReceiver cmd=" + cmd);
        // pick the receiver for the command id
        switch (cmd) {
            case 11001:
                mBaseReceiver = new RequestConnectReceiver();
                break;
            case 11002:
                mBaseReceiver = new JoinChatRoomReceiver();
                break;
            case 11003:
                mBaseReceiver = new SendChatReceiver();
                break;
            case NotifyCmd.NOTIFY_CHAT_CMD:
                mBaseReceiver = new PushChatMsgReceiver();
                break;
            case 11005:
                mBaseReceiver = new LeaveChatRoomReceiver();
                break;
            case NotifyCmd.NOTIFY_MATCH_INFO_CMD:
                mBaseReceiver = new PushMatchMsgReceiver();
                break;
            case NotifyCmd.NOTIFY_CLUB_DATA_CHANGE_CMD:
                mBaseReceiver = new PushClubDataChangeReceiver();
                break;
            case NotifyCmd.NOTIFY_QUIT_CLUB_CMD:
                mBaseReceiver = new PushQuitClubReceiver();
                break;
            case NotifyCmd.NOTIFY_NEW_SYSTEM_MSG_CMD:
                mBaseReceiver = new PushNewSystemMsgReceiver();
                break;
            case 11010:
                // This is the only handler that takes extra data: a timestamp read from the whole
                // frame, not from the body.
                mBaseReceiver = new HeartbeatRspReceiver(ParseMsg.getInstance().getTimeStamp(readData));
                break;
            case 11011:
                mBaseReceiver = new SendChatListReceiver();
                break;
            case NotifyCmd.NOTIFY_MATCH_ORDER_UPDATE_CMD:
                mBaseReceiver = new PushMatchOrderUpdateReceiver();
                break;
            case NotifyCmd.NOTIFY_CLUB_SILENT_CMD:
                mBaseReceiver = new PushClubSilentReceiver();
                break;
            case NotifyCmd.NOTIFY_CLUB_ACCEPT_MODE_CHANGE_CMD:
                mBaseReceiver = new PushClubAcceptModeChangeReceiver();
                break;
            default:
                break;
        }
        if (mBaseReceiver != null) {
            try {
                // Handlers receive only the body returned by getMsgBody; the command id is not
                // passed on.
                mBaseReceiver.onReceiver(mContext, ParseMsg.getInstance().getMsgBody(readData));
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
                Log.e(TAG, "parse ProtocolBuffer fail,cmd=" + cmd + ",readData.length=" + readData.length);
                Log.e(TAG, "===============data start=================");
                // The whole frame, not just the body, is dumped so that the failing bytes can be
                // compared with the cmd logged above.
                Log.e(TAG, byteArrayToHex(readData));
                Log.e(TAG, "================data end==================");
            }
        } else {
            Log.e(TAG, "BaseReceiver is null");
        }
    }

    /**
     * Formats each byte as two lowercase hex digits followed by a comma, inside brackets, so
     * {0x0a, -1} gives "[0a,ff,]". Masking with 0xff maps negative bytes into 00 to ff instead of
     * a sign-extended value.
     */
    private String byteArrayToHex(byte[] array) {
        if(array==null)
            return "null";
        else {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for(byte b: array)
                sb.append(String.format("%02x,", b&0xff));
            sb.append("]");
            return sb.toString();
        }
    }
}
