/*
 * Builds the filter header for order lists from four radio groups. The main group chooses All,
 * Standard, Custom, Closed or Me and shows the sub-group that refines that choice. A checked
 * change in any group notifies the single OnTabClickListener. The receiver then calls
 * getHeaderParams, which reads the checked ids of the groups and turns them into request
 * parameters. The only state shared between these steps is the groups' checked ids.
 */
package com.ralveren.sl.views;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.ralveren.sl.R;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;

import java.util.HashMap;

public class OrderListHeaderView extends LinearLayout {

    public static final int ORDER_TYPE_CLUB = 0; // 俱乐部订单
    public static final int ORDER_TYPE_MINE = 1; // 我的订单(包括盘口和抢庄)
    public static final String FLAG = "flag"; // 订单标识：0:盘口,1:抢庄
    public static final String BET_TYPE = "bet_type"; // 赔率盘口类型:0代表全部
    public static final String ONLY_CLOSE = "only_close"; // 是否仅显示封盘

    private int myUid;

    private RadioGroup rgMain, rgCustom, rgStandard, rgMine;
    private OnTabClickListener mOnTabClickListener;

    public OrderListHeaderView(Context context) {
        super(context);
        init(context);
    }

    public OrderListHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Only one listener is held, and a later call replaces it. Null is allowed, since every
     * callback checks for it.
     */
    public void setOnTabClickListener(OnTabClickListener mOnTabClickListener) {
        this.mOnTabClickListener = mOnTabClickListener;
    }

    private void init(Context context) {
        this.myUid = SharedPreferencesUtil.getUid(context);
        LayoutInflater.from(context).inflate(R.layout.order_list_header_view, this, true);
        rgMain = findViewById(R.id.rgMain);
        rgCustom = findViewById(R.id.rgCustom);
        rgStandard = findViewById(R.id.rgStandard);
        rgMine = findViewById(R.id.rgMine);
        rgMain.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Standard, Custom and Me each reveal their own sub-group, while All and Closed
                // hide all three. Hiding a group does not clear its checked button, so returning
                // to a tab restores the earlier sub-choice.
                switch (checkedId) {
                    case R.id.btnAll:
                        rgCustom.setVisibility(View.GONE);
                        rgStandard.setVisibility(View.GONE);
                        rgMine.setVisibility(View.GONE);
                        break;
                    case R.id.btnStandard:
                        rgCustom.setVisibility(View.GONE);
                        rgStandard.setVisibility(View.VISIBLE);
                        rgMine.setVisibility(View.GONE);
                        break;
                    case R.id.btnCustom:
                        rgCustom.setVisibility(View.VISIBLE);
                        rgStandard.setVisibility(View.GONE);
                        rgMine.setVisibility(View.GONE);
                        break;
                    case R.id.btnClosed:
                        rgCustom.setVisibility(View.GONE);
                        rgStandard.setVisibility(View.GONE);
                        rgMine.setVisibility(View.GONE);
                        break;
                    case R.id.btnMe:
                        rgCustom.setVisibility(View.GONE);
                        rgStandard.setVisibility(View.GONE);
                        rgMine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
                // The listener runs after the visibility change, so a receiver reading the header
                // sees the new layout.
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick();
                }
            }
        });
        // Sub-group changes only affect getHeaderParams, but they still notify the listener so the
        // receiver can reload with the refined filter.
        rgCustom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick();
                }
            }
        });
        rgStandard.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick();
                }
            }
        });
        rgMine.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (mOnTabClickListener != null) {
                    mOnTabClickListener.onTabClick();
                }
            }
        });
    }

    /**
     * Returns a fresh map on each call, holding "type" and then either FLAG or BET_TYPE and
     * ONLY_CLOSE. For example, Standard with btnBig checked yields type ORDER_TYPE_CLUB, bet_type
     * BET_TYPE_BIG and only_close 0. Closed yields bet_type 0 and only_close 1.
     */
    public HashMap<String, Integer> getHeaderParams() {
        HashMap<String, Integer> params = new HashMap<>();
        int mainId = rgMain.getCheckedRadioButtonId();
        if (mainId == R.id.btnMe) {
            params.put("type", ORDER_TYPE_MINE);
            int mineId = rgMine.getCheckedRadioButtonId();
            // With no sub-choice checked, flag stays 0, which is the same value btnBet gives.
            int flag = 0;
            switch (mineId) {
                case R.id.btnBet:
                    flag = 0;
                    break;
                case R.id.btnRob:
                    flag = 1;
                    break;
                default:
                    break;
            }
            params.put(FLAG, flag);
        } else {
            params.put("type", ORDER_TYPE_CLUB);
            // These defaults cover All, Closed, no main choice and an unchecked sub-group. Each of
            // these sends bet_type 0, and only Closed sets only_close to 1.
            int bet_type = 0;
            int only_close = 0;
            switch (mainId) {
                case R.id.btnAll:
                    // The put at the end of this branch overwrites this entry with bet_type, which
                    // is also 0 for All.
                    params.put(BET_TYPE, 0);
                    break;
                case R.id.btnStandard:
                    int standardId = rgStandard.getCheckedRadioButtonId();
                    switch (standardId) {
                        case R.id.btnPlate:
                            bet_type = MarketCommonInfoModel.BET_TYPE_PLATE;
                            break;
                        case R.id.btnBig:
                            bet_type = MarketCommonInfoModel.BET_TYPE_BIG;
                            break;
                        case R.id.btnWin:
                            bet_type = MarketCommonInfoModel.BET_TYPE_SINGLE_WIN;
                            break;
                        case R.id.btnCorrect:
                            bet_type = MarketCommonInfoModel.BET_TYPE_CORRECT;
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.btnCustom:
                    int customId = rgCustom.getCheckedRadioButtonId();
                    switch (customId) {
                        case R.id.btnGoal:
                            bet_type = MarketCommonInfoModel.BET_TYPE_GOAL;
                            break;
                        case R.id.btnYellow:
                            bet_type = MarketCommonInfoModel.BET_TYPE_YELLOW_CARD;
                            break;
                        case R.id.btnDown:
                            bet_type = MarketCommonInfoModel.BET_TYPE_SENDING_OFF;
                            break;
                        case R.id.btnChange:
                            bet_type = MarketCommonInfoModel.BET_TYPE_CHANGE;
                            break;
                        case R.id.btnPenalty:
                            bet_type = MarketCommonInfoModel.BET_TYPE_PENALTY;
                            break;
                        default:
                            break;
                    }
                    break;
                case R.id.btnClosed:
                    only_close = 1;
                    break;
                default:
                    break;
            }
            params.put(BET_TYPE, bet_type);
            params.put(ONLY_CLOSE, only_close);
        }
        return params;
    }
    /**
     * Has no arguments, so receivers learn the new filter by calling getHeaderParams.
     */
    public interface OnTabClickListener {
        void onTabClick();
    }
}
