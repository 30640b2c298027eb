/*
 * Fetches a club's chat history from chat/index/ and publishes it as a FetchChatRecordListEvent.
 * On success a new thread walks the messages, parses the JSON in attr of each order-style message
 * into its chatOrderModel, and then posts the event with code 0. A failed request posts -1 with no
 * data. Because the success event is posted from that worker thread, each subscriber's EventBus
 * thread mode decides where it is handled.
 */
package com.ralveren.sl.http.request;

import android.text.TextUtils;

import com.ralveren.sl.events.FetchChatRecordListEvent;
import com.ralveren.sl.http.base.JsonRequestCallback;
import com.ralveren.sl.http.base.ResultCallback;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ChatOrderModel;
import com.ralveren.sl.models.rspmodel.ChatListRspModel;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.xutils.http.RequestParams;
import com.ralveren.sl.utils.xutils.x;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

public class ChatRequest {

    private static final String TAG = ChatRequest.class.getSimpleName();

    /**
     * One Gson instance is shared by every parse thread; Gson objects keep no per-call state and
     * can be used from several threads at once.
     */
    private static Gson gson = new Gson() ;


    /**
     * Sends club_id and min_mid as plain fields next to the stored token, and the result goes out
     * only as an event, since no listener is taken.
     */
    public static void fetchChatRecordList(
            int club_id,
            int min_mid
    )
    {
        Log.e(TAG, "fetchChatRecordList,clubId=" + club_id + ",minMid=" + min_mid);
        RequestParams params = new RequestParams();
        params.setUri(Resource.getGateUrl() + "chat/index/");
        params.addBodyParameter("access_token", SharedPreferencesUtil.getToken());
        params.addBodyParameter("club_id", club_id + "");
        params.addBodyParameter("min_mid", min_mid + "");

        x.http().post(params,
                new JsonRequestCallback<>(
                        "fetchChatList",
                        ChatListRspModel.class,
                        new ResultCallback<ChatListRspModel>() {
                            @Override
                            public void onSuccess(final ChatListRspModel result) {
                                // A new thread is started for each successful reply, and the event
                                // is posted only after the loop, so subscribers get messages whose
                                // chatOrderModel is already filled in.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null result, null list or empty list skips the loop
                                        // but still posts code 0 with that result, so subscribers
                                        // must handle an empty payload on success too.
                                        if( result != null && result.data != null && result.data.size() > 0 ) {
                                            for( int i=0;i<result.data.size(); i ++ ) {
                                                ChatMsgModel msg = result.data.get(i) ;
                                                // Only STYLE_ORDER messages with a non-empty attr
                                                // are parsed; the others keep chatOrderModel as it
                                                // was.
                                                if( msg != null && msg.style == ChatMsgModel.STYLE_ORDER && !TextUtils.isEmpty(msg.attr) ) {
                                                    // Bad JSON in one message is printed and skipped,
                                                    // leaving that message's chatOrderModel unchanged,
                                                    // so one broken entry stops neither the rest of the
                                                    // loop nor the event.
                                                    try {
                                                        result.data.get(i).chatOrderModel = gson.fromJson(msg.attr, ChatOrderModel.class);
                                                    }catch( Exception e ) {
                                                        e.printStackTrace() ;
                                                    }
                                                }
                                            }
                                        }
                                        EventBus.getDefault().post(
                                                new FetchChatRecordListEvent(0, result)
                                        );
                                    }
                                }).start();
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                EventBus.getDefault().post(
                                        new FetchChatRecordListEvent(-1, null)
                                );

                            }
                        } )
        );
    }
}
