/*
 * Shows a centered popup with one club member's avatar, name and score statistics, which are
 * filled in asynchronously. show records the member and resets every statistic to "---". It then
 * sends a score request and, for anyone but the signed-in user, a comparison request for the
 * selected period. The replies come back as EventBus events handled on the main thread, and
 * changing the period tab sends a new comparison request. The instance registers with EventBus
 * once, when built, and the popup's dismiss listener unregisters it.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.FetchUserCompareEvent;
import com.ralveren.sl.events.FetchUserScoreEvent;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.UserScoreModel;
import com.ralveren.sl.models.rspmodel.UserCompareModel;
import com.ralveren.sl.models.rspmodel.UserScoreRspModel;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupScoreUserView {
    private PopupWindow popup;
    private View view;
    protected AlertDialog pDialog;

    private Activity activity;
    private TextView txtShowName;
    private TextView txtClubNum;
    private TextView txtTotalBet;
    private TextView txtStandBet;
    private TextView txtCustomBet;

    private TextView txtTotalRob;
    private TextView txtStandRob;
    private TextView txtCustomRob;
    private TextView txt7DayProfit;
    private TextView txt7DayWinRate;

    private TextView txtGameTime;
    private TextView txtWinRate;
    private TextView txtProfit;
    private TextView txtKick;

    private ImageView imgIcon;

    private RadioGroup rgCompare;
    private EventTabButton btn7Days;
    private EventTabButton btnMonth;
    private EventTabButton btnAll;
    /**
     * Member whose data is shown. show sets it, and it is compared with the uid of every reply and
     * with myUid to decide whether a comparison exists.
     */
    private int userId;
    private View line;
    private LinearLayout lilBottom;

    /**
     * Period of the most recent comparison request. It is kept across show calls, so a later show
     * asks for the period whose tab was last chosen.
     */
    private int compareFlag = ClubRequest.COMPARE_7_DAYS;
    /**
     * Signed-in user's id, read once from shared preferences when the popup is built.
     */
    private int myUid;

    /**
     * Views are looked up once here; each later show only rewrites their text and image.
     */
    public PopupScoreUserView(Activity activity) {
        myUid = SharedPreferencesUtil.getUid(activity);
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_club_member_info, null);
        // Width is the screen width minus 100dp, for example 1080px minus 300px at density 3,
        // giving 780px. Height follows the content, and the last argument makes the window
        // focusable.
        popup = new PopupWindow(view, ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A color of 0 is fully transparent, so only the inflated layout's own background is
        // drawn.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Pairs with the register call at the end of the constructor; after a dismiss, the
                // events handled below no longer reach this instance.
                EventBus.getDefault().unregister(PopupScoreUserView.this);
            }
        });

        rgCompare = (RadioGroup) view.findViewById(R.id.rgCompare);

        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

        txtShowName = (TextView) view.findViewById(R.id.txtShowName);
        txtClubNum = (TextView) view.findViewById(R.id.txtClubNum);
        txtTotalBet = (TextView) view.findViewById(R.id.txtTotalBet);
        txtStandBet = (TextView) view.findViewById(R.id.txtStandBet);
        txtCustomBet = (TextView) view.findViewById(R.id.txtCustomBet);

        txtTotalRob = (TextView) view.findViewById(R.id.txtTotalRob);
        txtStandRob = (TextView) view.findViewById(R.id.txtStandRob);
        txtCustomRob = (TextView) view.findViewById(R.id.txtCustomRob);
        txt7DayProfit = (TextView) view.findViewById(R.id.txt7DayProfit);
        txt7DayWinRate = (TextView) view.findViewById(R.id.txt7DayWinRate);

        txtGameTime = (TextView) view.findViewById(R.id.txtGameTime);
        txtWinRate = (TextView) view.findViewById(R.id.txtWinRate);
        txtProfit = (TextView) view.findViewById(R.id.txtProfit);
        txtKick = (TextView) view.findViewById(R.id.txtKick);

        btn7Days = (EventTabButton) view.findViewById(R.id.btn7Days);
        btnMonth = (EventTabButton) view.findViewById(R.id.btnMonth);
        btnAll = (EventTabButton) view.findViewById(R.id.btnAll);

        // The 7-day tab is checked before the listener below is attached, so it matches
        // compareFlag's default without firing a request.
        btn7Days.setChecked(true);
        rgCompare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // The current user has no comparison. Tab changes then neither change compareFlag
                // nor send a request.
                if (userId != myUid) {
                    switch (i) {
                        case R.id.btn7Days:
                            compareFlag = ClubRequest.COMPARE_7_DAYS;
                            break;
                        case R.id.btnMonth:
                            compareFlag = ClubRequest.COMPARE_30_DAYS;
                            break;
                        case R.id.btnAll:
                            compareFlag = ClubRequest.COMPARE_ALL;
                            break;
                        default:
                            break;
                    }

                    // The reply arrives as a FetchUserCompareEvent and is handled by
                    // onFetchUserCompareEvent.
                    ClubRequest.fetchUserCompare(userId, compareFlag);
                }
            }
        });

        line = view.findViewById(R.id.line);
        lilBottom = (LinearLayout) view.findViewById(R.id.lilBottom);

        // The divider and bottom bar stay hidden; nothing in this class shows them again.
        line.setVisibility(View.GONE);
        lilBottom.setVisibility(View.GONE);

        // Registered before show is ever called; the handlers rely on userId and compareFlag to
        // pick which replies to apply.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        // Dismisses the progress dialog, if one was created, once a kick reply arrives.
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchUserCompareEvent(FetchUserCompareEvent event) {
        // Only a reply for the member shown and the currently selected period is applied. A late
        // reply for a member or a tab the user has already left is dropped.
        if (event.ret == 0 && event.data != null && event.flag == compareFlag && event.uid == userId) {
            setCompare(event.data);
        }
    }

    /**
     * Fills the comparison row. Rounds are printed as given and the win rate gets a percent sign.
     * A result of 12 shows "+12" in #f22c2c, and -5 shows "-5" in #00d100. Zero counts as
     * non-negative and shows "+0".
     */
    private void setCompare(UserCompareModel data) {
        if (data != null) {
            txtGameTime.setText(String.valueOf(data.round));
            txtWinRate.setText(data.win_rate + "%");

            if (data.result >= 0) {
                txtProfit.setTextColor(Color.parseColor("#f22c2c"));
                txtProfit.setText("+" + data.result);
            } else {
                txtProfit.setTextColor(Color.parseColor("#00d100"));
                txtProfit.setText(String.valueOf(data.result));
            }
        }
    }

    /**
     * Placeholder state of the comparison row. It is used when resetting and for the signed-in
     * user, who has no comparison. The black color replaces a color left from an earlier member.
     */
    private void setMyCompare() {
        txtProfit.setTextColor(Color.parseColor("#000000"));
        txtProfit.setText("---");
        txtGameTime.setText("---");
        txtWinRate.setText("---");
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchUserScoreEvent(FetchUserScoreEvent event) {
        // Score replies carry the member id inside the nested data, so a reply without that nested
        // object is ignored, along with replies for other members.
        if (event.ret == 0 && event.data != null && event.data.data != null && event.data.data.uid == userId) {
            setMemberScore(event.data);
        }
    }

    /**
     * The six counters come from the nested score and are skipped if it is null. The 7-day profit,
     * club count and 7-day win rate come from the outer model and are set whenever it is present.
     * Profit follows the same sign and color rule as setCompare.
     */
    private void setMemberScore(UserScoreRspModel data) {
        if (data != null) {
            UserScoreModel score = data.data;
            if (score != null) {
                txtTotalBet.setText(String.valueOf(score.offer));
                txtStandBet.setText(String.valueOf(score.offer_common));
                txtCustomBet.setText(String.valueOf(score.offer_custom));
                txtTotalRob.setText(String.valueOf(score.accept));
                txtStandRob.setText(String.valueOf(score.accept_common));
                txtCustomRob.setText(String.valueOf(score.accept_custom));
            }

            if (data.profit_7_days >= 0) {
                txt7DayProfit.setTextColor(Color.parseColor("#f22c2c"));
                txt7DayProfit.setText("+" + data.profit_7_days);
            } else {
                txt7DayProfit.setTextColor(Color.parseColor("#00d100"));
                txt7DayProfit.setText(String.valueOf(data.profit_7_days));
            }

            // The club count is substituted into the same_club_num format string from the app
            // resources.
            txtClubNum.setText(String.format(Utils.getApp().getResources().getString(R.string.same_club_num), String.valueOf(data.club_num)));
            txt7DayWinRate.setText(data.winrate_7_days + "%");
        }
    }

    private void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Builds a no-title dialog with a transparent background that a touch outside cannot cancel,
     * showing the progress_dialog layout. The dialog is kept in pDialog so hideProgress can
     * dismiss it.
     */
    private void showProgress(Activity activity) {
        pDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        pDialog.setTitle("");
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);

        View layout = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);
        // The window feature has to be requested before show, and the content is set after show so
        // it replaces the dialog's own layout.
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pDialog.show();
        pDialog.setContentView(layout);
    }

    private void setUserInfo(String username, String icon) {
        // A null or empty name is shown as an empty string.
        txtShowName.setText(TextUtils.isEmpty(username) ? "" : username);

        // Glide is given the application context, so the load is not tied to the activity. The
        // default avatar is shown while the image loads.
        Glide.with(Utils.getApp()).load(UrlUtil.parseUrl(icon)).circleCrop().placeholder(R.drawable.user_avatar_default).into(imgIcon);
    }

    /**
     * Clears the focusable flag set in the constructor. A PopupWindow applies this flag when it is
     * shown, so the change affects the next show.
     */
    public void disableTouchCancelOutside() {
        popup.setFocusable(false);
    }

    /**
     * Resets the score block so that nothing from a previously shown member stays visible while
     * the new reply is pending.
     */
    private void initScore() {
        txtTotalBet.setText("---");
        txtStandBet.setText("---");
        txtCustomBet.setText("---");

        txtTotalRob.setText("---");
        txtStandRob.setText("---");
        txtCustomRob.setText("---");
        txt7DayProfit.setTextColor(Color.parseColor("#000000"));
        txt7DayProfit.setText("---");

        txtClubNum.setText("");
        txt7DayWinRate.setText("---");
    }

    private void initTextViews() {
        setMyCompare();
        initScore();
    }

    public void show(String username, String icon, int userId) {
        this.userId = userId;
        // The reset runs before any request is sent, so the placeholders cannot overwrite a reply
        // for this member.
        initTextViews();

        // A non-positive id sends no requests and leaves the name and avatar as they are; the
        // popup still opens with placeholders.
        if (userId > 0) {
            setUserInfo(username, icon);
            ClubRequest.fetchUserScore(userId);
            if (userId != myUid) {
                ClubRequest.fetchUserCompare(userId, compareFlag);
            } else {
                setMyCompare();
            }
        }
        // The popup opens while the requests are still pending; the replies fill it in later.
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
