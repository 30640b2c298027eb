/*
 * Renders one chat message as a row that is either a text line (text, system or unsupported style)
 * or an order card. setData chooses the branch by msg.style and shows one container while hiding
 * the other, because a reused row may have held a different style before. Text rows get a
 * send-state indicator and a resend tap; order cards get a title colour, a status button, and a
 * countdown for open custom orders. The countdown is driven by a single CustomCloseAtRunnable on
 * the view's Handler. It keeps ticking only while txttime's tag matches its order id, and setData
 * and detach both cancel pending ticks. Tapping the card opens RobOrderListActivity, and tapping
 * the status button opens RobOrderActivity.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.RobOrderActivity;
import com.ralveren.sl.activitys.RobOrderListActivity;
import com.ralveren.sl.manager.SendMsgManager;
import com.ralveren.sl.models.bean.ChatMsgModel;
import com.ralveren.sl.models.bean.ChatOrderModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.utils.ClubMemberPopupUtil;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;

public class ChatListItemView extends LinearLayout {
    private static final String TAG = ChatListItemView.class.getSimpleName();
    /**
     * Stays 0 until setData receives a non-null ClubModel; buttonClickListener will not open the
     * order screen while it is not positive.
     */
    private int club_id = 0;//俱乐部id
    /**
     * Read once at construction; compared with the message sender and the club owner to decide
     * whether the status button is enabled.
     */
    private int myUid = 0;
    private Activity activity;
    /**
     * The message bound most recently. The click listeners read this field when clicked, so they
     * act on whatever message the row shows at that moment.
     */
    private ChatMsgModel chatMsgModel;
    //文本消息
    private LinearLayout liltext;private TextView txtmsg;private ProgressBar proSending; private ImageView imgResend;
    //订单信息
    private LinearLayout linorder;
    private LinearLayout lilsmallorder;
    private TextView txttitle;
    private TextView txttype;
    private TextView txttypemode;
    private TextView txthandicap;
    private TextView txtodds;
    private TextView txtcoin;
    private LinearLayout liltime;
    private TextView txttime;
    private Button btnstatus;
    private TextView txtTeam;
    /**
     * Created on the constructing thread, which for a view is the UI thread, so countdown ticks
     * run there and may update txttime.
     */
    private Handler handler = new Handler();
    /**
     * One runnable per row, reused across binds, so a single removeCallbacks call clears every
     * pending tick.
     */
    private CustomCloseAtRunnable mCustomCloseAtRunnable;
    private ClubModel clubModel;

    public ChatListItemView(Activity context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatListItemView(Activity context) {
        super(context);
        init(context);
    }

    private void init(final Activity context) {
        mCustomCloseAtRunnable = new CustomCloseAtRunnable();
        myUid = SharedPreferencesUtil.getUid();
        activity = context;
        LayoutInflater.from(context).inflate(R.layout.chat_list_item_view, this, true);
        liltext = (LinearLayout) findViewById(R.id.liltext);
        txtmsg = (TextView) findViewById(R.id.txtmsg);
        proSending = (ProgressBar) findViewById(R.id.proSending);
        imgResend = (ImageView) findViewById(R.id.imgResend);
        linorder = (LinearLayout) findViewById(R.id.linorder);
        lilsmallorder = (LinearLayout) findViewById(R.id.lilsmallorder);
        txttitle = (TextView) findViewById(R.id.txttitle);
        txttype = (TextView) findViewById(R.id.txttype);
        txttypemode = (TextView) findViewById(R.id.txttypemode);
        txthandicap = (TextView) findViewById(R.id.txthandicap);
        txtodds = (TextView) findViewById(R.id.txtodds);
        txtcoin = (TextView) findViewById(R.id.txtcoin);
        liltime = (LinearLayout) findViewById(R.id.liltime);
        txttime = (TextView) findViewById(R.id.txttime);
        btnstatus = (Button) findViewById(R.id.btnstatus);
        txtTeam = (TextView) findViewById(R.id.txtTeam);
        // Caps bubble width at the screen width minus 55dp so long text wraps instead of widening
        // the row.
        txtmsg.setMaxWidth(ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(55));
    }

    public void setData(ClubModel clubModel, ChatMsgModel msg) {
        // Cancels any countdown tick still pending from the previous binding before this row is
        // rebound.
        handler.removeCallbacks(mCustomCloseAtRunnable);
        // A null clubModel keeps the previously bound club and club_id, so the row can be rebound
        // with a message only.
        if (clubModel != null) {
            this.clubModel = clubModel;
            club_id = clubModel.club_id;
        }
        // A null msg leaves the row exactly as it was, including chatMsgModel.
        if (msg != null) {
            chatMsgModel = msg;
            // Each branch sets both containers' visibility, so a recycled row never shows both the
            // text and the order layout.
            switch (msg.style) {
                case ChatMsgModel.STYLE_TEXT: {//文本消息
                    hideOrderMsg();
                    showTextMsg();
                    setTextMsgData(msg);
                    setSendingStatus(msg);
                    break;
                }
                case ChatMsgModel.STYLE_ORDER: {//订单消息
                    hideTextMsg();
                    showOrderMsg();
                    setOrderMsgData(msg);
                    break;
                }
                case ChatMsgModel.STYLE_SYSTEM: {//系统消息
                    hideOrderMsg();
                    showTextMsg();
                    setSystemMsgData(msg);
                    setSendingStatus(msg);
                    break;
                }
                // Styles not handled above still use the text layout, showing a placeholder string
                // and the send state.
                default: {
                    hideOrderMsg();
                    showTextMsg();
                    txtmsg.setText(R.string.no_support_str);
                    setSendingStatus(msg);
                    break;
                }
            }
        }

    }

    /**
     * Shows the content without a sender prefix and sets no click listener of its own; any
     * listener left from an earlier text binding does nothing, because its guard requires
     * STYLE_TEXT.
     */
    private void setSystemMsgData(ChatMsgModel msg) {
        if (msg != null) {
            String content = "";
            if (!TextUtils.isEmpty(msg.content)) {
                content = msg.content;
            }
            txtmsg.setText(content);
        }
    }

    /**
     * Builds "sender：content" with a full-width colon; an empty or null part becomes "", so a null
     * sender with content "hi" shows "：hi".
     */
    private void setTextMsgData(ChatMsgModel msg) {
        if (msg != null) {
            String sender_name = "";
            String content = "";
            if (!TextUtils.isEmpty(msg.sender_name)) {
                sender_name = msg.sender_name;
            }
            if (!TextUtils.isEmpty(msg.content)) {
                content = msg.content;
            }
            txtmsg.setText(sender_name + "：" + content);
            // Tags the view with the message cid so the click can confirm that the row still shows
            // this same message.
            txtmsg.setTag(msg.cid);
            txtmsg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Acts only if the currently bound message has the cid tagged at bind time and
                    // is still a text message; otherwise the tap is ignored.
                    if (chatMsgModel != null && tag == chatMsgModel.cid && chatMsgModel.style == ChatMsgModel.STYLE_TEXT) {
                        ClubMemberPopupUtil.showInChat(activity, clubModel, chatMsgModel.sender);
                    }
                }
            });
        }
    }

    /**
     * Skipped entirely when there is no chatOrderModel, so the card keeps the previous order's
     * values.
     */
    private void setOrderMsgData(ChatMsgModel msg) {
        if (msg != null && msg.chatOrderModel != null) {
            ChatOrderModel mChatOrderModel = msg.chatOrderModel;
            String team_info = "";//队伍信息
            if (!TextUtils.isEmpty(mChatOrderModel.team_info)) {
                team_info = mChatOrderModel.team_info;
            }
            txtTeam.setText(team_info);
            setTitleText(msg);
            setHandicapText(mChatOrderModel);
            txtodds.setText("@" + String.valueOf(mChatOrderModel.odds));//赔率
            txtcoin.setText(String.valueOf(mChatOrderModel.price));//球币
            // The label is chosen by SLUtils.isStandardBet, the same test that picks the button
            // background, title colour and countdown visibility.
            txttype.setText(SLUtils.isStandardBet(mChatOrderModel.bet_type) ? activity.getResources().getString(R.string.standard_handicap) : activity.getResources().getString(R.string.custom_handicap));
            // The mode label is visible only in leader-only mode and hidden for every other
            // accept_mode.
            if (mChatOrderModel.accept_mode == ChatOrderModel.MODE_ONLY_LEADER) {//盘口模式
                txttypemode.setVisibility(VISIBLE);
            } else {
                txttypemode.setVisibility(GONE);
            }
            setTimeText(mChatOrderModel);
            setStatusButton(msg);
            // Shared listener that reads chatMsgModel when clicked rather than capturing this
            // message.
            lilsmallorder.setOnClickListener(layoutClickListener);
        }
    }

    /**
     * 设置订单状态
     *
     * @param msgModel
     */
    private void setStatusButton(final ChatMsgModel msgModel) {
        // The button state is built in layers. It starts enabled with white text, the btn_3
        // background and the status label. An open (KEQIANG) order takes a background by bet kind,
        // and a closed status disables the button with btn_2.
        if (msgModel != null && msgModel.chatOrderModel != null) {
            ChatOrderModel mChatOrderModel = msgModel.chatOrderModel;
            Drawable mDrawable = getResources().getDrawable(R.drawable.shape_order_list_item_btn_3);
            btnstatus.setTextColor(getResources().getColor(R.color.white));
            btnstatus.setEnabled(true);
            btnstatus.setText(ChatOrderModel.getTextForStatus(mChatOrderModel.status));
            if (mChatOrderModel.status == ChatOrderModel.STATUS_KEQIANG) {
                mDrawable = getResources().getDrawable(SLUtils.isStandardBet(mChatOrderModel.bet_type) ? R.drawable.shape_order_list_item_btn_3 : R.drawable.shape_order_list_item_btn_1);
                // Your own open order is disabled, with the no_clear_str label, black text and the
                // btn_6 background.
                if (msgModel.sender == myUid) {//我自己发的，不能接自己
                    btnstatus.setEnabled(false);
                    mDrawable = getResources().getDrawable(R.drawable.shape_order_list_item_btn_6);
                    btnstatus.setText(getResources().getString(R.string.no_clear_str));
                    btnstatus.setTextColor(getResources().getColor(R.color.black));
                }
            } else if (ChatOrderModel.closeStatus.contains(mChatOrderModel.status)) {
                btnstatus.setEnabled(false);
                mDrawable = getResources().getDrawable(R.drawable.shape_order_list_item_btn_2);
            }
            // Applied last, so it overrides the open-status styling. In leader-only mode, a user
            // who neither owns the club nor sent the order gets a disabled btn_2 button. Example:
            // owner 7, me 3, sender 5 gives a disabled button; sender 3 leaves the result of the
            // earlier rules. The rule is skipped when clubModel is null.
            if (mChatOrderModel.accept_mode == ChatOrderModel.MODE_ONLY_LEADER && clubModel != null && clubModel.owner != myUid && msgModel.sender != myUid) {//盘口模式，非群主不能接别人的订单
                btnstatus.setEnabled(false);
                mDrawable = getResources().getDrawable(R.drawable.shape_order_list_item_btn_2);
            }
            btnstatus.setBackground(mDrawable);
            // Attached even when the button is disabled; Android delivers no clicks to a disabled
            // view.
            btnstatus.setOnClickListener(buttonClickListener);
        }
    }

    /**
     * 设置发送状态
     */
    private void setSendingStatus(ChatMsgModel msg) {
        if (msg != null) {
            // A failed send shows the resend icon; every other state hides both the icon and the
            // progress bar.
            switch (msg.status) {
                case ChatMsgModel.MSG_STATE_NO_SEND: {//发送失败
                    imgResend.setVisibility(VISIBLE);
                    proSending.setVisibility(GONE);
                    resendButtonClick(msg,imgResend);
                    break;
                }
                case ChatMsgModel.MSG_STATE_SENDING: {
                    imgResend.setVisibility(GONE);
                    proSending.setVisibility(GONE);
                    break;
                }
                default: {
                    proSending.setVisibility(GONE);
                    imgResend.setVisibility(GONE);
                    break;
                }
            }
        }
    }

    /**
     * 设置重发按钮点击
     * @param msgModel
     * @param view
     */
    private void resendButtonClick(final ChatMsgModel msgModel, ImageView view) {
        if(view!=null && msgModel!=null){
            // The tag lets the click confirm that the icon still belongs to this message's cid.
            view.setTag(msgModel.cid);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(v!=null){
                        int cid = (int)v.getTag();
                        // Resends only when the tag matches the captured message. It hides the
                        // icon first and then hands the message to the SendMsgManager singleton.
                        if(cid == msgModel.cid){
                            v.setVisibility(GONE);
                            proSending.setVisibility(GONE);
                            SendMsgManager.getInstance().resendMsg(msgModel);
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置订单关闭时间
     *
     * @param mChatOrderModel
     */
    private void setTimeText(ChatOrderModel mChatOrderModel) {
        if (mChatOrderModel != null) {
            // run compares this order_id tag on every tick and stops once the row is showing
            // another order.
            txttime.setTag(mChatOrderModel.order_id);
            // Standard bets never show a close time; custom bets show it only while the order is
            // open.
            if (SLUtils.isStandardBet(mChatOrderModel.bet_type)) {//标准盘
                liltime.setVisibility(GONE);
            } else if (mChatOrderModel.status == ChatOrderModel.STATUS_KEQIANG) {//自定义盘 状态为开放状态
                liltime.setVisibility(VISIBLE);
                // An order that has already closed shows the timeout text, and no countdown is
                // posted.
                if (DateUtil.isOrderClosed(mChatOrderModel.closed_at)) {//是否关闭
                    txttime.setText(R.string.order_time_out);
                } else {//开放状态没有关闭
                    // Retargets the shared runnable to this order, then posts it so the first tick
                    // runs immediately.
                    mCustomCloseAtRunnable.setCloseAt(mChatOrderModel.closed_at, mChatOrderModel.order_id);
                    handler.post(mCustomCloseAtRunnable);
                }
            } else {//自定义盘 状态非开放状态，隐藏
                liltime.setVisibility(GONE);
            }
        }
    }

    /**
     * 玩法和赔率
     *
     * @param mChatOrderModel
     */
    private void setHandicapText(ChatOrderModel mChatOrderModel) {
        if (mChatOrderModel != null) {
            String bet_show = "";
            if (!TextUtils.isEmpty(mChatOrderModel.bet_show)) {
                bet_show = mChatOrderModel.bet_show;
            }
            Log.e(TAG, "setHandicapText,bet_show=" + bet_show);
            txthandicap.setText(bet_show);
        }
    }

    /**
     * 标题
     *
     * @param msg
     */
    private void setTitleText(ChatMsgModel msg) {
        if (msg != null && msg.chatOrderModel != null) {
            String sender_name = "";
            String content = "";
            if (!TextUtils.isEmpty(msg.sender_name)) {
                sender_name = msg.sender_name;
            }
            if (!TextUtils.isEmpty(msg.content)) {
                content = msg.content;
            }
            // The title is the sender and content joined by a space; missing parts become "".
            txttitle.setText(sender_name + " " + content);
            txttitle.setTextColor(getTitleColor(msg.chatOrderModel));
        }
    }

    /**
     * Open standard orders use text_2 and open custom orders use text_1. Statuses in closeStatus
     * use btn_blue_disable_text_color, and any other status, or a null model, stays black.
     */
    private int getTitleColor(ChatOrderModel chatOrderModel) {
        int color = activity.getResources().getColor(R.color.black);
        if (chatOrderModel != null) {
            if(chatOrderModel.status == ChatOrderModel.STATUS_KEQIANG){
                if (SLUtils.isStandardBet(chatOrderModel.bet_type)) {
                    color = activity.getResources().getColor(R.color.order_details_text_2_color);
                } else {
                    color = activity.getResources().getColor(R.color.order_details_text_1_color);
                }
            }else if(ChatOrderModel.closeStatus.contains(chatOrderModel.status)){
                color = activity.getResources().getColor(R.color.btn_blue_disable_text_color);
            }
        }
        return color;
    }

    /**
     * Opens the order list for the bound order, passing its order_id and bet_type.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chatMsgModel != null && chatMsgModel.chatOrderModel != null) {
                Intent intent = new Intent(activity, RobOrderListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("order_id", chatMsgModel.chatOrderModel.order_id);
                intent.putExtra("bet_type", chatMsgModel.chatOrderModel.bet_type);
                activity.startActivity(intent);
            } else {
                Log.e(TAG, "layout click,param error");
            }
        }
    };
    /**
     * Opens the accept-order screen. It requires a bound order and a positive club_id, which means
     * setData must have received a ClubModel with a positive id.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (chatMsgModel != null && chatMsgModel.chatOrderModel != null && club_id > 0) {
                Intent intent = new Intent(activity, RobOrderActivity.class);//接受订单
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("club_id", club_id);
                intent.putExtra("order_id", chatMsgModel.chatOrderModel.order_id);
                intent.putExtra("bet_type", chatMsgModel.chatOrderModel.bet_type);
                activity.startActivity(intent);
            } else {
                Log.e(TAG, "button click,param error");
            }
        }
    };

    private void hideOrderMsg() {
        linorder.setVisibility(GONE);
    }

    private void showOrderMsg() {
        linorder.setVisibility(VISIBLE);
    }

    private void hideTextMsg() {
        liltext.setVisibility(GONE);
    }

    private void showTextMsg() {
        liltext.setVisibility(VISIBLE);
    }

    /**
     * Drops pending ticks so the countdown stops reposting once the row leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mCustomCloseAtRunnable != null) {
            handler.removeCallbacks(mCustomCloseAtRunnable);
        }
    }

    /**
     * Countdown ticker: each run rewrites txttime from close_at and reposts itself 1000ms later,
     * for as long as txttime's tag equals order_id.
     */
    private class CustomCloseAtRunnable implements Runnable{
        private int close_at;
        private int order_id;

        /**
         * Must be called before the runnable is posted; otherwise run compares against the
         * previous order's id.
         */
        public void setCloseAt(int close_at,int order_id){
            this.order_id = order_id;
            this.close_at = close_at;
        }

        @Override
        public void run() {
            // A missing or non-Integer tag ends the loop without updating the text or reposting.
            if(txttime.getTag()!=null && txttime.getTag() instanceof Integer){
                int tag = (int)txttime.getTag();
                if(tag == order_id){
                    txttime.setText(DateUtil.getOrderCloseAtTime(close_at));
                    handler.postDelayed(this, 1000);
                }else{
                    // On a mismatch the loop ends, and any other queued copy of this runnable is
                    // removed as well.
                    handler.removeCallbacks(this);
                }
            }
        }
    }
}
