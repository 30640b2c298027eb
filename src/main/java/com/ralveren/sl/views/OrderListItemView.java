/*
 * Renders one bet order as a list row. setData fills the owner's avatar and title, handicap, odds,
 * stake, balance and bet time. It styles the status button from the order status and the viewer's
 * role, and shows either the profit or the expected win. The viewer's uid is read once in init and
 * compared with the order owner and the club owner. For custom bets that can still be taken, one
 * reusable runnable on the view's handler refreshes the countdown each second, but only while the
 * countdown text's tag still holds that order's id.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.RobOrderActivity;
import com.ralveren.sl.activitys.RobOrderListActivity;
import com.ralveren.sl.models.bean.AcceptOrderModel;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.UserModel;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;

public class OrderListItemView extends LinearLayout {

    private static final String TAG = OrderListItemView.class.getSimpleName();

    private Context context;

    /**
     * Current user's uid, read once in init. It is compared with the order owner's uid to tell own
     * orders from others, and with the club owner's uid for the owner-only rule.
     */
    private int myUid;
    private ImageView imgicon;
    private TextView txttitle;
    private LinearLayout liltype;
    private TextView txttype;
    private LinearLayout lilhandicap;
    private TextView txthandicap;
    private LinearLayout lilcoin;
    private TextView txtcoin;
    private LinearLayout lilodds;
    private TextView txtodds;
    private TextView txtresulttitle;
    private TextView txtremaintitle;
    private TextView txtremain;
    private TextView txtdetails;
    private LinearLayout lilbettime;
    private TextView txtbettimetitle;
    private TextView txtbettime;
    private LinearLayout lilremaintime;
    private TextView txtremaintimetitle;
    private TextView txtremaintime;
    private LinearLayout lilresult;
    private TextView txtresult;
    private TextView btnstatus;

    /**
     * One runnable per view, reused across setData calls. setRemainTime removes any pending post
     * before arming it again, so at most one countdown is queued per row.
     */
    private CustomCloseAtRunnable mCustomCloseAtRunnable;

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the view; the countdown runnable runs there.
     */
    private Handler handler = new Handler();
    private TextView txtTeam;
    private TextView txtOnlyOwner;

    public OrderListItemView(Context context) {
        super(context);
        init(context);
    }

    public OrderListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        mCustomCloseAtRunnable = new CustomCloseAtRunnable();
        // Read before inflating and never refreshed, so a row keeps the uid that was stored when
        // the row was created.
        myUid = SharedPreferencesUtil.getUid(context);
        // attachToRoot true places the layout's children inside this LinearLayout, which is why
        // the findViewById calls below are made on this.
        LayoutInflater.from(context).inflate(R.layout.order_list_item_view, this, true);
        imgicon = (ImageView) findViewById(R.id.imgicon);
        txttitle = (TextView) findViewById(R.id.txttitle);
        liltype = (LinearLayout) findViewById(R.id.liltype);
        txttype = (TextView) findViewById(R.id.txttype);
        lilhandicap = (LinearLayout) findViewById(R.id.lilhandicap);
        txthandicap = (TextView) findViewById(R.id.txthandicap);
        lilodds = (LinearLayout) findViewById(R.id.lilodds);
        txtodds = (TextView) findViewById(R.id.txtodds);
        lilcoin = (LinearLayout) findViewById(R.id.lilcoin);
        txtcoin = (TextView) findViewById(R.id.txtcoin);
        txtremaintitle = (TextView) findViewById(R.id.txtremaintitle);
        txtremain = (TextView) findViewById(R.id.txtremain);
        txtdetails = (TextView) findViewById(R.id.txtdetails);
        lilremaintime = (LinearLayout) findViewById(R.id.lilremaintime);
        txtremaintimetitle = (TextView) findViewById(R.id.txtremaintimetitle);
        txtremaintime = (TextView) findViewById(R.id.txtremaintime);
        lilbettime = (LinearLayout) findViewById(R.id.lilbettime);
        txtbettimetitle = (TextView) findViewById(R.id.txtbettimetitle);
        txtbettime = (TextView) findViewById(R.id.txtbettime);
        lilresult = (LinearLayout) findViewById(R.id.lilresult);
        txtresult = (TextView) findViewById(R.id.txtresult);
        txtresulttitle = (TextView) findViewById(R.id.txtresulttitle);
        btnstatus = (TextView) findViewById(R.id.btnstatus);
        txtTeam = (TextView) findViewById(R.id.txtTeam);
        txtOnlyOwner = (TextView) findViewById(R.id.txtOnlyOwner);
    }

    public void setData(final BetOrderModel orderModel, final ClubModel
            clubModel) {
        // A null order leaves every child as it was, including a countdown still running from an
        // earlier bind.
        if (orderModel != null) {

            // The owner-only badge follows the order's accept_mode. Disabling the button for the
            // same rule happens separately in setStatusText.
            if(orderModel.accept_mode == ClubModel.ACCEPT_MODE_ONLY_OWNER) {
                //只接受房主下单
                txtOnlyOwner.setVisibility(View.VISIBLE);
            } else {
                txtOnlyOwner.setVisibility(View.GONE);
            }

            UserModel owner = orderModel.owner;
            // Without an owner, the avatar and title are not touched, so a reused row keeps its
            // previous image and name.
            if (owner != null) {
                Glide.with(context)
                        .load(UrlUtil.parseUrl(owner.icon))
                        .circleCrop()
                        .placeholder(R.drawable.user_avatar_default).into(imgicon);
                txttitle.setText(String.format(getResources().getString(R.string
                        .someone_order), owner.username));
            }
            // Here standard and custom bets differ only in the type label and the details text
            // color. setStatusText and setRemainTime branch on the same check.
            if (SLUtils.isStandardBet(orderModel.bet_type)) {
                txttype.setText(R.string.standard_handicap);

                txtdetails.setTextColor(Color.parseColor("#ff9a00"));
            } else {
                txtdetails.setTextColor(Color.parseColor("#2c86ff"));
                txttype.setText(R.string.custom_handicap);
            }

            txtTeam.setText(orderModel.team_info);

            txtdetails.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RobOrderListActivity
                            .class);
                    // Starting an activity from a context that is not an Activity throws without
                    // this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("order", orderModel);
                    intent.putExtra("order_id", orderModel.order_id);
                    intent.putExtra("bet_type", orderModel.bet_type);
                    context.startActivity(intent);
                }
            });

            // clubModel must be non-null, because setStatus reads clubModel.owner. This call must
            // run before setStatusBtnPadding at the end, which measures the label set here.
            setStatus(orderModel, clubModel);

            // Set before setRemainTime posts the runnable. The runnable only keeps ticking while
            // this tag equals the order id it was armed with.
            txtremaintime.setTag(orderModel.order_id);
            setRemainTime(orderModel);
            setResult(orderModel);

            btnstatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A disabled button delivers no click, so the owner-only case disabled in
                    // setStatusText never reaches this check.
                    if (canRobOrder(orderModel)) {
                        Intent intent = new Intent(context, RobOrderActivity
                                .class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("order_id", orderModel.order_id);
                        intent.putExtra("club_id", clubModel.club_id);
                        intent.putExtra("bet_type", orderModel.bet_type);
                        context.startActivity(intent);
                    }
                }
            });

            txthandicap.setText(SLUtils.getHandicapBetString(orderModel));
            // Example: odds of 1.85 show as "@1.85".
            txtodds.setText("@" + orderModel.odds);
            txtcoin.setText(String.valueOf(orderModel.price));
            txtremain.setText(String.valueOf(orderModel.balance));
            txtbettime.setText(DateUtil.getWholeTime2(orderModel
                    .created_at));

            // Called last so that it sees the label chosen by setStatus.
            setStatusBtnPadding();
        }
    }

    /**
     * Example: a label of exactly four characters gets 8dp of padding on the left and right. A
     * label of three or five characters, or an empty one, gets none. Vertical padding is zero in
     * both cases.
     */
    private void setStatusBtnPadding() {
        String txt = btnstatus.getText().toString();
        if (!TextUtils.isEmpty(txt) && txt.length() == 4) {
            //四个字
            btnstatus.setPadding(ConvertUtils.dp2px(8), 0, ConvertUtils.dp2px
                    (8), 0);
        } else {
            btnstatus.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * @param bet_type
     * @param is_my_order 是不是我挂的单
     * @param is_rob_order 是不是我抢的单
     * @param result
     * @param order_status
     * @param reason
     * @param clubOwnerUid
     */
    private void setStatusText(int bet_type, boolean is_my_order, boolean
            is_rob_order, int result, int order_status, int reason, int
                                       clubOwnerUid, int accept_mode) {

        // Each status sets the background, text and text color of btnstatus. An unknown status
        // falls to default and leaves the button as the previous bind left it. Only the can-rob
        // branch for someone else's order changes the enabled state.
        switch (order_status) {
            case BetOrderModel.STATUS_NO_PAY:
                btnstatus.setBackgroundResource(R.drawable
                        .shape_order_list_item_btn_6);
                btnstatus.setText(R.string.no_pay);
                btnstatus.setTextColor(Color.parseColor("#474747"));
                break;
            case BetOrderModel.STATUS_CAN_ROB:
                if (is_my_order || is_rob_order) {
                    btnstatus.setBackgroundResource(R.drawable.shape_order_list_item_btn_6);
                    btnstatus.setText(R.string.no_clear_str);
                    btnstatus.setTextColor(Color.parseColor("#474747"));
                } else {
                    if (SLUtils.isStandardBet(bet_type)) {
                        //标准抢
                        btnstatus.setBackgroundResource(R.drawable
                                .shape_order_list_item_btn_3);
                    } else {
                        //自定义
                        btnstatus.setBackgroundResource(R.drawable
                                .shape_order_list_item_btn_1);
                    }
                    btnstatus.setText(R.string.rob_str);
                    btnstatus.setTextColor(Color.parseColor("#ffffff"));

                    // Example: accept_mode is owner-only, the club owner's uid is 7 and my uid is
                    // 12, so the button is disabled and takes the grey closed-style background. If
                    // my uid were 7, the button would stay enabled.
                    if(accept_mode == ClubModel.ACCEPT_MODE_ONLY_OWNER && clubOwnerUid != myUid) {
                        //只接受房主下单
                        btnstatus.setEnabled(false);
                        btnstatus.setBackgroundResource
                                (R.drawable.shape_order_list_item_btn_2);
                    } else {
                        btnstatus.setEnabled(true);
                    }
                }
                break;
            case BetOrderModel.STATUS_CLOSED:

                // An unknown close reason falls back to the generic closed label. Every reason
                // gets the same background and color.
                switch (reason) {
                    case BetOrderModel.CLOSE_FOR_GAME_OVER:
                        btnstatus.setText(R.string.game_over);
                        break;
                    case BetOrderModel.CLOSE_FOR_TIME_OVER:
                        btnstatus.setText(R.string.time_over);
                        break;
                    case BetOrderModel.CLOSE_FOR_ODDS_VAL:
                        btnstatus.setText(R.string.odds_val);
                        break;
                    case BetOrderModel.CLOSE_FOR_HANDICAP_VAL:
                        btnstatus.setText(R.string.handicap_val);
                        break;
                    case BetOrderModel.CLOSE_FOR_NO_BALANCE:
                        btnstatus.setText(R.string.no_balance);
                        break;
                    default:
                        btnstatus.setText(R.string.order_closed);
                        break;
                }

                btnstatus.setBackgroundResource(R.drawable
                        .shape_order_list_item_btn_2);
                btnstatus.setTextColor(Color.parseColor("#ffffff"));
                break;
            case BetOrderModel.STATUS_BACK_OUT:
                btnstatus.setBackgroundResource
                        (R.drawable.shape_order_list_item_btn_2);
                btnstatus.setTextColor(Color.parseColor("#ffffff"));
                btnstatus.setText(R.string.back_out);
                break;
            case BetOrderModel.STATUS_CLEARING:
                btnstatus.setBackgroundResource(R.drawable
                        .shape_order_list_item_btn_6);
                btnstatus.setText(R.string.clearing_str);
                btnstatus.setTextColor(Color.parseColor("#474747"));
                break;
            case BetOrderModel.STATUS_CLEARED:
                if (is_my_order || is_rob_order) {
                    // result comes from setStatus. A positive value shows the win label, a
                    // negative one the lose label, and zero the draw label. Example: -3 gives the
                    // lose label on the btn_5 background.
                    if (result > 0) {
                        //赚
                        btnstatus.setText(R.string.win_str);
                        btnstatus.setTextColor(Color.parseColor("#ffffff"));
                        btnstatus.setBackgroundResource(R.drawable
                                .shape_order_list_item_btn_4);
                    } else if (result < 0) {
                        //亏
                        btnstatus.setText(R.string.lose_str);
                        btnstatus.setTextColor(Color.parseColor("#ffffff"));
                        btnstatus.setBackgroundResource(R.drawable
                                .shape_order_list_item_btn_5);
                    } else {
                        //走水
                        btnstatus.setText(R.string.draw);
                        btnstatus.setTextColor(Color.parseColor("#ffffff"));
                        btnstatus.setBackgroundResource(R.drawable
                                .shape_order_list_item_btn_draw);
                    }
                } else {
                    //清算
                    btnstatus.setBackgroundResource
                            (R.drawable.shape_order_list_item_btn_2);
                    btnstatus.setTextColor(Color.parseColor("#ffffff"));
                    btnstatus.setText(R.string.clear_str);
                }
                break;
            default:
                break;
        }
    }

    /**
     * is_rob_order becomes true whenever the order carries an accept_order; the accepting user is
     * not compared with myUid. When both flags hold, the accepted side's result is used because it
     * is assigned second. Other viewers get result 0, which setStatusText only reads in the
     * cleared branch.
     */
    private void setStatus(BetOrderModel betOrder, ClubModel clubModel) {
        UserModel owner = betOrder.owner;

        boolean is_my_order = false;
        boolean is_rob_order = false;
        int result = 0;
        if (owner != null && owner.uid == myUid) {
            //我挂的单
            is_my_order = true;
            result = betOrder.result;
        }

        AcceptOrderModel accept_order = betOrder.accept_order;

        if (accept_order != null) {
            //抢的单
            is_rob_order = true;
            result = accept_order.result;
        }

        // clubModel.owner is the club owner's uid, used in the owner-only check.
        setStatusText(betOrder.bet_type, is_my_order, is_rob_order, result,
                betOrder.status, betOrder.close_reason, clubModel.owner, betOrder.accept_mode);
    }

    /**
     * First hides the row and removes any queued tick, so every rebind cancels the previous
     * order's countdown before deciding again. Only custom bets with the can-rob status show the
     * row. If closed_at has already passed according to DateUtil.isOrderClosed, the timeout text
     * is shown and nothing is posted.
     */
    private void setRemainTime(BetOrderModel betOrderModel) {
        lilremaintime.setVisibility(GONE);
        handler.removeCallbacks(mCustomCloseAtRunnable);
        if (betOrderModel != null) {
            if (SLUtils.isStandardBet(betOrderModel.bet_type)) {
                lilremaintime.setVisibility(GONE);
            } else {
                if (betOrderModel.status == BetOrderModel.STATUS_CAN_ROB) {
                    lilremaintime.setVisibility(VISIBLE);
                    boolean is_order_over = DateUtil.isOrderClosed(betOrderModel
                            .closed_at);
                    if (is_order_over) {
                        txtremaintime.setText(R.string.order_time_out);
                    } else {
                        mCustomCloseAtRunnable.setCloseAt(betOrderModel
                                .closed_at, betOrderModel.order_id);
                        // post runs the first tick at once rather than after one second; each tick
                        // then reposts itself.
                        handler.post(mCustomCloseAtRunnable);
                    }
                } else {
                    lilremaintime.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * 设置输赢
     *
     * @param betOrderModel
     */
    private void setResult(BetOrderModel betOrderModel) {
        AcceptOrderModel accept_order = betOrderModel.accept_order;
        UserModel owner = betOrderModel.owner;
        boolean is_my_order = false;
        if (owner != null && owner.uid == myUid) {
            is_my_order = true;
        }

        if (accept_order == null && !is_my_order) {
            lilresult.setVisibility(GONE);
        } else {
            lilresult.setVisibility(VISIBLE);
            int result = 0;
            int expect_win = 0;
            if (accept_order != null) {
                //抢的订单
                result = accept_order.result;
                expect_win = accept_order.expect_win;
            }
            if (is_my_order) {
                result = betOrderModel.result;
                expect_win = betOrderModel.expect_win;
            }
            if (betOrderModel.status == BetOrderModel.STATUS_CLEARED) {
                //已清算
                txtresulttitle.setText(R.string.profit_loss_str);
                SLUtils.setResultTextView(txtresult, result);
            } else {
                //没清算
                txtresulttitle.setText(R.string.win_coin_str);
                txtresult.setTextColor(Color.parseColor("#1a1a1a"));
                txtresult.setText(String.valueOf(expect_win));
            }
        }

    }

    /**
     * 判断是否能抢单
     *
     * @param orderModel
     */
    private boolean canRobOrder(BetOrderModel orderModel) {
        // Returns true only when all of these hold: the status is can-rob, the owner is missing or
        // is not me, and there is no accept_order yet.
        if (orderModel.status == BetOrderModel.STATUS_CAN_ROB) {
            // 如果是截单状态，就不能抢单
            UserModel owner = orderModel.owner;
            if (owner == null || owner.uid != myUid) {
                //不是我发的单
                if (orderModel.accept_order == null) {
                    //而且还没有人抢
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the per-second reposting once the row leaves the window. The queued inner-class
        // runnable holds a reference to this view.
        if (mCustomCloseAtRunnable != null) {
            handler.removeCallbacks(mCustomCloseAtRunnable);
        }
    }

    /**
     * Countdown tick. It stores the order it was armed for and that order's close time, and keeps
     * running only while the countdown text's tag names that same order.
     */
    private class CustomCloseAtRunnable implements Runnable {

        private int order_id;
        private int close_at;

        public CustomCloseAtRunnable() {

        }

        public void setCloseAt(int closeAt, int order_id) {
            this.order_id = order_id;
            this.close_at = closeAt;
        }

        @Override
        public void run() {
            // A missing or non-Integer tag ends the loop: nothing is updated and nothing is
            // reposted.
            if (txtremaintime.getTag() != null && txtremaintime.getTag()
                    instanceof Integer) {
                int orderId = (Integer) txtremaintime.getTag();
                if (orderId == order_id) {
                    txtremaintime.setText(DateUtil
                            .getOrderCloseAtTime(close_at));
                    // Reschedules itself one second later. The loop ends when the tag is missing
                    // or names another order, or when setRemainTime or onDetachedFromWindow
                    // removes the callback.
                    handler.postDelayed(this, 1000);
                } else {
                    handler.removeCallbacks(this);
                }
            }
        }
    }
}
