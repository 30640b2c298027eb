/*
 * Chat screen for one club: it sends text messages, shows the message history and keeps that list
 * in step with events received on the default EventBus. setClubModel must be called before
 * onCreateView, because the adapter, the room join and the send checks all read clubModel. The
 * view is inflated once and cached; EventBus registration and joining the room happen only on that
 * first creation, and onDestroy undoes both. msgList is rebuilt from history events and handed to
 * ChatListAdapter through reAddData, while minMid records the oldest loaded message id for
 * pull-to-refresh paging.
 */
package com.ralveren.sl.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.ChatListAdapter;
import com.ralveren.sl.events.ClubAcceptModeChangeEvent;
import com.ralveren.sl.events.ClubSilentEvent;
import com.ralveren.sl.events.FetchChatRecordListEvent;
import com.ralveren.sl.events.FetchOrderViewEvent;
import com.ralveren.sl.events.ReceiverMsgEvent;
import com.ralveren.sl.events.ResendMsgListFinishEvent;
import com.ralveren.sl.events.RobOrderEvent;
import com.ralveren.sl.events.SendChatMsgRspEvent;
import com.ralveren.sl.events.UpdateChatFragmentClubDataEvent;
import com.ralveren.sl.http.request.ChatRequest;
import com.ralveren.sl.manager.AutoResendMsgManager;
import com.ralveren.sl.manager.SendMsgManager;
import com.ralveren.sl.message.send.ChatSendMsgUtil;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ChatOrderModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.rspmodel.ChatListRspModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.OSUtils;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.ChooseBetDialog;
import com.ralveren.sl.views.slkeyboard.utils.Utils;
import com.ralveren.sl.views.xlistview.MsgListView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatFragment extends Fragment {
    private final static String TAG = ChatFragment.class.getSimpleName();
    /**
     * Incoming messages scroll the list to the bottom only when at most this many rows lie below
     * the visible window, so a reader scrolled further up keeps their place.
     */
    private final static int SCROLL_ITEM_COUNT_OFFSET = 5;
    private View view;
    private MsgListView mListView;
    private EditText edtChat;//聊天编辑框
    private Button btnBet;//投注按钮
    private TextView txtSend;//发送按钮

    private ChatListAdapter mChatListAdapter;
    /**
     * This list object is replaced in onReceiverMsgEvent and onFetchChatRecordListEvent, and each
     * new list is passed to the adapter again through reAddData.
     */
    private List<ChatMsgModel> msgList = new ArrayList<>();


    private ClubModel clubModel;
    /**
     * Rows below the last visible one, updated in onScroll. Example: total 40, visible 10, first
     * 25 gives 5, which still counts as near the bottom.
     */
    private int listViewScrollItem = 0;//聊天记录scroll offset
    private ChatSendMsgUtil sendMsgUtil = new ChatSendMsgUtil();
    /**
     * Oldest message id loaded so far; pull-to-refresh asks for older history only while it is
     * greater than 0.
     */
    private int minMid = 0;
    private int maxMid = 0;
    private int end = 0; //是否获取聊天列表结束,0:有历史记录，1没有历史记录了

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG,"onDestroy");
        // Leaving uses clubModel.club_id, so it reaches the same room as the join only if
        // clubModel's id has not changed in between.
        leaveChatRoom();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle onSavedInstance) {
        Log.e(TAG, "onCreateView");
        // Caching the view means that a later onCreateView reuses it and does not register on
        // EventBus a second time, which EventBus rejects with an exception for an already
        // registered subscriber.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chat, null);
            initView();
            initListener();
            EventBus.getDefault().register(this);
            // Runs after initView and registration, so the club id must already come from
            // setClubModel; if it does not, the join is only logged.
            joinChatRoom();
        }
        return view;
    }

    private void joinChatRoom() {
        if (clubModel != null) {
            SendMsgManager.getInstance().joinChatRoom(clubModel.club_id);
        } else {
            Log.e(TAG, "joinChatRoom,clubModel is null");
        }
    }

    private void leaveChatRoom() {
        if (clubModel != null) {
            SendMsgManager.getInstance().leaveChatRoom(clubModel.club_id);
        } else {
            Log.e(TAG, "leaveChatRoom,clubModel is null");
        }
    }

    private void updateOrderStatus(int orderId, int status) {
        // Only statuses listed in ChatOrderModel.closeStatus reach the adapter; any other status
        // is ignored here.
        if (ChatOrderModel.closeStatus.contains(status)) {
            if (mChatListAdapter != null) {
                mChatListAdapter.updateOrderStatusForClose(orderId, status);
            }
        }
    }

    private void updateOrderCloseAt(int order_id, int close_at) {
        if (mChatListAdapter != null) {
            mChatListAdapter.updateOrderCloseAt(order_id, close_at);
        }
    }

    private void initView() {
        if (view != null) {
            btnBet = view.findViewById(R.id.btnBet);
            edtChat = view.findViewById(R.id.edtChat);
            txtSend = view.findViewById(R.id.txtSend);

            mListView = view.findViewById(R.id.livChat);
            mListView.setPullRefreshEnable(true);
            mListView.setPullLoadEnable(false);
            // The adapter receives the clubModel reference held right now; replacing clubModel
            // later through the update event does not pass the new object to the adapter.
            mChatListAdapter = new ChatListAdapter(getActivity(), msgList, clubModel);//初始化消息列表的适配器
            mListView.setAdapter(mChatListAdapter);//给消息列表设置适配器
            // Jumping to the adapter count opens the list at its newest end.
            mListView.setSelection(mChatListAdapter.getCount());
        }
    }

    private boolean existMatch() {
        if (clubModel != null) {
            if (clubModel.match != null && clubModel.match.size() > 0) {
                return true;
            }
        }
        return false;
    }

    private void initListener() {
        txtSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sending needs a club whose my_silent is 0; a null clubModel also leads to the
                // banned toast.
                if (clubModel != null && clubModel.my_silent == 0) {
                    String text = edtChat.getText().toString();
                    // A whitespace-only entry such as three spaces is not sent and is left in the
                    // box; text that passes the check is sent untrimmed.
                    if (!TextUtils.isEmpty(text) && text.trim().length() > 0) {
                        sendTextMsg(text);
                        edtChat.setText("");
                        hideKeyboard();
                    }
                } else {
                    ToastUtil.showShort(R.string.banned_str);
                    hideKeyboard();
                }
            }
        });

        btnBet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bet dialog opens only when the club lists at least one match; otherwise a
                // toast explains why.
                if (clubModel != null && clubModel.match != null && clubModel.match.size() > 0) {
                    ChooseBetDialog chooseBetDialog = new ChooseBetDialog(getContext());
                    chooseBetDialog.show(clubModel);
                } else {
                    ToastUtil.showShort(R.string.no_match);
                }
            }
        });

        listViewListener();
    }

    private void hideKeyboard() {
        Utils.closeSoftKeyboard(getContext());
    }

    public void setClubModel(ClubModel clubModel) {
        this.clubModel = clubModel;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateChatFragmentClubDataEvent(UpdateChatFragmentClubDataEvent event) {
        // A null model is ignored, so the current one stays; the room is not rejoined and the
        // adapter is not given the new model.
        if (event.clubModel != null) {
            clubModel = event.clubModel;
        }
    }

    private void sendTextMsg(String text) {
        if (!TextUtils.isEmpty(text) && clubModel != null) {
            // The message is handed to SendMsgManager and shown in the list at once, before any
            // reply; onSendChatMsgRspEvent later updates its status by cid.
            ChatMsgModel mChatMsgModel = sendMsgUtil.getTextTypeModel(clubModel.club_id, text);
            SendMsgManager.getInstance().sendTextChatMsg(mChatMsgModel);
            addMsg(mChatMsgModel);
        } else {
            Log.e(TAG, "sendTextMsg,text or clubModel is null");
        }
    }

    private void addMsg(ChatMsgModel msg) {
        if (msg != null) {
            addDataToUI(msg);
        }
    }

    private void addDataToUI(ChatMsgModel msg) {
        if (msg != null) {
            mChatListAdapter.addData(msg);
            listViewScrollBottom(false);
        }
    }

    private int getClubId() {
        int club_id = 0;
        if (clubModel != null) {
            club_id = clubModel.club_id;
        }
        return club_id;
    }

    private void listViewScrollBottom(boolean isKeyboard) {
        if (mListView != null && mChatListAdapter != null) {
            long delay = 0;
            // The 50 ms delay applies only on Android P or later, for the keyboard case, on Vivo
            // devices; every call in this class passes false, so the delay here is 0.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) && isKeyboard && OSUtils.isVivo()) {
                delay = 50;//ListView弹出小键盘后延时滚动到底部
            }
            // The selection is posted even with no delay, so it runs after the list has taken in
            // the data just added.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ChatFragment.this.mListView.setSelection(mChatListAdapter.getCount());
                }
            }, delay);
        }
    }

    private void listViewListener() {
        mListView.setXListViewListener(new MsgListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // A minMid of 0 means no history position is known yet, so the spinner is stopped
                // at once; otherwise onFetchChatRecordListEvent stops it when the reply arrives.
                if (minMid > 0 && clubModel != null) {
                    ChatRequest.fetchChatRecordList(clubModel.club_id, minMid);
                } else {
                    Log.e(TAG, "onRefresh,clubModel or minMid is null");
                    mListView.stopRefresh();
                }
            }

            @Override
            public void onLoadMore() {
                //加载更多
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                listViewScrollItem = totalItemCount - visibleItemCount - firstVisibleItem;
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only hides the keyboard on touch-down; returning false leaves scrolling and
                // clicks to the list.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        hideKeyboard();
                        break;
                }
                return false;
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiverMsgEvent(ReceiverMsgEvent event) {
        Log.e(TAG, "onReceiverMsgEvent");
        if (event != null) {
            Log.e(TAG, "onReceiverMsgEvent,minMid=" + event.minMid + ",maxMid=" + event.maxMid + ",end=" + event.end+",offline="+event.offline);
            if (mChatListAdapter != null && event.chatRecordList != null) {
                // offline == 1 replaces the whole list with the received records and appends any
                // messages still waiting to be resent; any other value appends the records to the
                // current list.
                if (event.offline == 1) {
                    minMid = event.minMid;
                    // The event's own list becomes msgList, so the resend messages added next are
                    // also added to that list object.
                    msgList = event.chatRecordList;
                    if (AutoResendMsgManager.getInstance().isNeedResendMsg()) {
                        msgList.addAll(AutoResendMsgManager.getInstance().getSendingMsgList());
                    }
                } else {
                    msgList.addAll(event.chatRecordList);
                }
                mChatListAdapter.reAddData(msgList);
                // Example: with 3 rows below the view the list scrolls to the bottom, but with 12
                // rows it stays where it is.
                if (listViewScrollItem <= SCROLL_ITEM_COUNT_OFFSET) {
                    listViewScrollBottom(false);
                }
                if(event.offline == 1){
                    // The automatic resend starts only after the list that includes the pending
                    // messages has been handed to the adapter.
                    AutoResendMsgManager.getInstance().autoResendIfNeed();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendChatMsgRspEvent(SendChatMsgRspEvent event) {
        Log.e(TAG, "onSendChatMsgRspEvent");
        if (event != null) {
            Log.e(TAG, "onSendChatMsgRspEvent,cid=" + event.cid + ",state=" + event.state);
            if (mChatListAdapter != null) {
                mChatListAdapter.updateMsgStatus(event.cid, event.state);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchChatRecordListEvent(FetchChatRecordListEvent event) {
        Log.e(TAG, "onFetchChatRecordListEvent");
        if (event != null && event.ret == 0) {
            ChatListRspModel mChatListRspModel = event.chatListRspModel;
            if (mChatListRspModel != null) {
                Log.e(TAG, "onFetchChatRecordListEvent,minMid=" + mChatListRspModel.min_mid + ",end=" + mChatListRspModel.end);
                // minMid moves back to the oldest id in this page, so the next pull asks for the
                // page before it.
                minMid = mChatListRspModel.min_mid;
                end = mChatListRspModel.end;
                if (mChatListAdapter != null && mChatListRspModel.data != null) {
                    int oldCount = msgList.size();
                    List<ChatMsgModel> tempList = mChatListRspModel.data;
                    // The older page comes first and the current messages follow, so the order
                    // runs from old to new.
                    tempList.addAll(msgList);
                    msgList = tempList;
                    mChatListAdapter.reAddData(msgList);
                    // The scroll position keeps the view on the message that was on top before.
                    // Example: oldCount 30 and 20 older messages give a count of 50, so row 50 −
                    // 30 + 2 = 22 is selected, offset by the header's height.
                    mListView.setSelectionFromTop(mChatListAdapter.getCount() - oldCount + 2, mListView.mHeaderView.getHeight());
                }
            }

        }
        // Runs on every path, including a failed result or a null response, so the refresh
        // indicator always ends.
        mListView.stopRefresh();
    }

    //更新订单状态，如关盘
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchOrderViewEvent(FetchOrderViewEvent event) {
        Log.e(TAG, "onFetchOrderViewEvent");
        if (event != null && event.ret == 0) {
            if (event.data != null && event.data.data != null) {
                // Status 1 updates only the close time; any other status goes to
                // updateOrderStatus, which passes on only closing statuses.
                if(event.data.data.status == 1){
                    updateOrderCloseAt(event.data.data.order_id,event.data.data.closed_at);
                }else {
                    updateOrderStatus(event.data.data.order_id, event.data.data.status);
                }
            }
        }
    }

    //抢单后更新订单状态
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRobOrderEvent(RobOrderEvent event) {
        if (event != null && event.ret == 0) {
            if (event.data != null && event.data.data != null) {
                // Every status is passed on, and updateOrderStatus decides whether it is a closing
                // status.
                updateOrderStatus(event.data.data.order_id, event.data.data.status);
            }
        }
    }

    //重发消息列表结束
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendMsgListFinishEvent(ResendMsgListFinishEvent event) {
        Log.e(TAG, "onResendMsgListFinishEvent");
        // Null or empty resend results leave the adapter untouched.
        if (event != null && event.list != null && event.list.size() > 0) {
            if (mChatListAdapter != null) {
                mChatListAdapter.updateMsgStatus(event.list);
            }
        }
    }

    //俱乐部禁言状态通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubSilentEvent(ClubSilentEvent event) {
        Log.e(TAG, "onClubSilentEvent");
        if (event != null && clubModel != null) {
            // Events for other clubs are ignored; the new my_silent value decides whether the send
            // button works.
            if (event.clubId == clubModel.club_id) {
                clubModel.my_silent = event.isSilent;
            }
        }
    }

    //俱乐部自动接单状态变更
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubAcceptModeChangeEvent(ClubAcceptModeChangeEvent event) {
        Log.e(TAG, "onClubAcceptModeChangeEvent");
        if (event != null && clubModel != null) {
            // Only an event for this club changes accept_mode, and the change is made directly on
            // the shared clubModel object.
            if (event.clubId == clubModel.club_id) {
                clubModel.accept_mode = event.acceptMode;
            }
        }
    }
}
