/*
 * Parcelable model of one chat message, used both for records received from the server and for
 * messages composed locally. It holds server fields such as mid, sender and attr alongside local
 * fields: cid, status, send_type and an optional parsed ChatOrderModel. writeToParcel and the
 * CREATOR must keep the same field order and types.
 */
package com.ralveren.sl.models.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatMsgModel implements Parcelable {

    // 消息发送状态
    public static final int MSG_STATE_RECEIVER = 0;         // 默认状态(接受)
    public static final int MSG_STATE_NO_SEND = 1;          // 没有发送
    public static final int MSG_STATE_SEND = 2;             // 已经发送
    public static final int MSG_STATE_DELIVERY_READ = 3;    // 送达已读
    public static final int MSG_STATE_DELETE = 4;           // 已删除
    public static final int MSG_STATE_SENDING = 5;          // 正在发送

    //消息的来源
    public static final int SEND_TYPE_FRIEND = 0;  //来自对方
    public static final int SEND_TYPE_MY = 1;      //来自自己

    /**
     * Style codes; STYLE_ORDER marks a message whose attr carries order JSON that ChatMsgHandler
     * parses into chatOrderModel.
     */
    public static final int STYLE_TEXT = 0;
    public static final int STYLE_ORDER = 1;
    public static final int STYLE_SYSTEM = 2;

    public static final int TYPE_CLUB = 1;

    /**
     * Local id, filled from SLApplication.getNewCid by the shown builders rather than taken from
     * the server.
     */
    public int cid;
    public int uid;  //俱乐部  id
    /**
     * Server message id, copied from the received record; outgoing messages built by
     * ChatSendMsgUtil leave it at zero.
     */
    public int mid;
    public int type;  //消息类型 {1- 俱乐部消息}
    public int gid;   //群组 id
    public int sender;
    public String sender_name;
    public int send_at;
    public int style;
    public int status;
    public String content;   // 聊天内容
    /**
     * Extra data string; for order-style messages it holds the JSON for chatOrderModel, and
     * outgoing text messages set it to an empty string.
     */
    public String attr;
    public int ver;
    public int flag;
    public int destroy_at;

    public int send_type;   // 消息是自己发送的还是对方发送的 0 对方 1 自己

    /**
     * Null unless the message is order-style and its attr parsed; it travels with the message
     * through the parcel.
     */
    public ChatOrderModel chatOrderModel;

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with createFromParcel below, where send_type and chatOrderModel
     * come last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(cid);
        parcel.writeInt(uid);
        parcel.writeInt(mid);
        parcel.writeInt(type);
        parcel.writeInt(gid);
        parcel.writeInt(sender);
        parcel.writeString(sender_name);
        parcel.writeInt(send_at);
        parcel.writeInt(style);
        parcel.writeInt(status);
        parcel.writeString(content);
        parcel.writeString(attr);
        parcel.writeInt(ver);
        parcel.writeInt(flag);
        parcel.writeInt(destroy_at);
        parcel.writeInt(send_type);
        parcel.writeParcelable(chatOrderModel, i);
    }

    /**
     * Builds a model with the default constructor and fills it field by field in writeToParcel's
     * order; readParcelable restores chatOrderModel or null.
     */
    public static final Parcelable.Creator<ChatMsgModel> CREATOR = new Creator<ChatMsgModel>() {

        @Override
        public ChatMsgModel[] newArray(int size) {
            return new ChatMsgModel[size];
        }

        @Override
        public ChatMsgModel createFromParcel(Parcel source) {
            ChatMsgModel model = new ChatMsgModel();
            model.cid = source.readInt();
            model.uid = source.readInt();
            model.mid = source.readInt();
            model.type = source.readInt();
            model.gid = source.readInt();
            model.sender = source.readInt();
            model.sender_name = source.readString();
            model.send_at = source.readInt();
            model.style = source.readInt();
            model.status = source.readInt();
            model.content = source.readString();
            model.attr = source.readString();
            model.ver = source.readInt();
            model.flag = source.readInt();
            model.destroy_at = source.readInt();
            model.send_type = source.readInt();
            model.chatOrderModel = source.readParcelable(ChatOrderModel.class.getClassLoader());
            return model;
        }
    };

}
