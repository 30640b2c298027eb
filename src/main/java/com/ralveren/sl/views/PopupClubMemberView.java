/*
 * Shows a centred popup card for one club member: avatar and name, offer and accept counts,
 * seven-day results, and a tabbed comparison with the viewer, plus admin actions when the viewer's
 * role and the filter allow them. The constructor inflates the layout, decides which admin
 * controls exist from role, filter and type, and registers with EventBus. showForClub or
 * showForChat then fills the card and fires ClubRequest calls whose answers come back as events.
 * The score and comparison handlers check that a reply matches the member, and for comparison the
 * tab, now shown before writing views. Kick and mute send requests behind a progress dialog that
 * their event handlers close; coin, remark and order history start other activities.
 */
package com.ralveren.sl.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.OrderHistoryActivity;
import com.ralveren.sl.activitys.UpdateCoinActivity;
import com.ralveren.sl.activitys.UpdateMemberRemarkActivity;
import com.ralveren.sl.events.FetchUserCompareEvent;
import com.ralveren.sl.events.FetchUserScoreEvent;
import com.ralveren.sl.events.KickMemberEvent;
import com.ralveren.sl.events.SetMemberSilentEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.UserScoreModel;
import com.ralveren.sl.models.rspmodel.ClubMemberRspModel;
import com.ralveren.sl.models.rspmodel.UserCompareModel;
import com.ralveren.sl.models.rspmodel.UserScoreRspModel;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.utils.UrlUtil;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PopupClubMemberView {
    public static final int TYPE_CHAT = 1;
    public static final int TYPE_CLUB = 2;
    /**
     * Selected comparison period, set by the tab listener. It is used both for requests and to
     * drop replies for other tabs, and it starts at seven days to match the tab checked in the
     * constructor.
     */
    private int compareFlag = ClubRequest.COMPARE_7_DAYS;
    /**
     * TYPE_CHAT or TYPE_CLUB; decides whether the admin actions sit on the single chat mute button
     * or on the club bottom bar.
     */
    private int type = TYPE_CLUB;
    /**
     * Viewer's uid from shared preferences. A match marks the viewer's own card, where no
     * comparison is fetched, kick and club mute are hidden and remark editing is disabled.
     */
    private int myUid;
    private ClubModel clubModel;
    /**
     * Member list filter from the caller; MEMBER_EXIT hides the admin controls in the constructor
     * and chat mute in setMuteVisible.
     */
    private int filter;
    private Activity activity;
    private View view;
    private PopupWindow popup;
    private RadioGroup rgCompare;
    private ImageView imgIcon;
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
    /**
     * Member now shown; null until showForClub runs. The click handlers and the score and compare
     * handlers check it before use.
     */
    private ClubMemberModel clubMemberModel;
    private TextView txtKick;
    private TextView txtNickName;
    private RelativeLayout relUp;
    private RelativeLayout relDown;
    private TextView txtOrderHistory;
    private TextView txtEditRemark;
    private TextView txtClubMute;
    private TextView txtChatMute;
    private EventTabButton btn7Days;
    private EventTabButton btnMonth;
    private EventTabButton btnAll;


    /**
     * The MEMBER_CHAT passed as filter is neither MEMBER_EXIT nor used anywhere else here, so this
     * constructor never hides the admin actions on filter grounds.
     */
    public PopupClubMemberView(Activity activity, ClubModel clubModel, int type) {
        this(activity, clubModel, ClubRequest.MEMBER_CHAT, type);
    }

    public PopupClubMemberView(final Activity activity, final ClubModel clubModel, int filter, int type) {
        myUid = SharedPreferencesUtil.getUid(activity);
        this.type = type;
        this.clubModel = clubModel;
        this.filter = filter;
        this.activity = activity;
        view = LayoutInflater.from(activity).inflate(R.layout.popup_club_member_info, null);
        // The width is the screen width minus 100dp, which leaves 50dp on each side when centred.
        // For example, a 1080px screen at density 3 gives 1080 - 300 = 780px.
        popup = new PopupWindow(view, ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(100), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));//设置PopupWindow弹出窗体的背景
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);//设置PopupWindow可获得焦点
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // The EventBus registration made at the end of the constructor lasts until this dismissal,
        // including the dismissals that the action buttons trigger themselves.
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(PopupClubMemberView.this);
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
        txtNickName = (TextView) view.findViewById(R.id.txtNickName);
        relUp = (RelativeLayout) view.findViewById(R.id.relUp);
        relDown = (RelativeLayout) view.findViewById(R.id.relDown);
        txtOrderHistory = (TextView) view.findViewById(R.id.txtOrderHistory);
        txtEditRemark = (TextView) view.findViewById(R.id.txtEditRemark);
        txtClubMute = (TextView) view.findViewById(R.id.txtClubMute);
        txtChatMute = (TextView) view.findViewById(R.id.txtChatMute);
        btn7Days = (EventTabButton) view.findViewById(R.id.btn7Days);
        btnMonth = (EventTabButton) view.findViewById(R.id.btnMonth);
        btnAll = (EventTabButton) view.findViewById(R.id.btnAll);

        // compareFlag maps the tabs to 0 = 7 days, 1 = month, 2 = all. No request is sent for the
        // viewer's own card, or before a member is set.
        rgCompare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if (clubMemberModel != null && clubMemberModel.uid != myUid) {
                    switch (checkedId) {
                        case R.id.btnAll:
                            compareFlag = ClubRequest.COMPARE_ALL;
                            break;
                        case R.id.btn7Days:
                            compareFlag = ClubRequest.COMPARE_7_DAYS;
                            break;
                        case R.id.btnMonth:
                            compareFlag = ClubRequest.COMPARE_30_DAYS;
                            break;
                    }
                    // One request per tab change; onFetchUserCompareEvent matches the reply by uid
                    // and flag.
                    ClubRequest.fetchUserCompare(clubMemberModel.uid, compareFlag);
                }
            }
        });
        // If checking the default tab reaches the listener, clubMemberModel is still null, so
        // nothing is fetched yet.
        btn7Days.setChecked(true);

        // line and lilBottom are bound here, before the role check below sets their visibility.
        line = view.findViewById(R.id.line);
        lilBottom = (LinearLayout) view.findViewById(R.id.lilBottom);

        // Admin controls exist only for a viewer whose role is not ROLE_NORMAL and a filter other
        // than MEMBER_EXIT; otherwise no admin click listeners are attached at all.
        if (clubModel.my_role == ClubModel.ROLE_NORMAL || filter == ClubRequest.MEMBER_EXIT) {
            line.setVisibility(View.GONE);
            lilBottom.setVisibility(View.GONE);
            txtChatMute.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            // Club mode uses the bottom bar (kick, coin up and down, remark, order history, club
            // mute); chat mode offers only chat mute.
            if (type == TYPE_CLUB) {
                lilBottom.setVisibility(View.VISIBLE);
                txtChatMute.setVisibility(View.GONE);
                txtKick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The card closes before the confirmation dialog appears; with no member
                        // set, the tap only closes it.
                        popup.dismiss();
                        if (clubMemberModel != null) {
                            CustomDialog.with(activity)
                                    .setMessage(R.string.confirm_kick_member)
                                    .setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgress(activity);
                                            // The kick request goes out only after confirming,
                                            // with the member uid sent as a string.
                                            ClubRequest.kickMember(clubModel.club_id, String.valueOf(clubMemberModel.uid));
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel_str, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    })
                                    .show();
                        }
                    }
                });
                relUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // goUpdateCoinActivity may start nothing if data is missing, but the popup
                        // closes either way.
                        goUpdateCoinActivity(UpdateCoinActivity.TYPE_UP);
                        popup.dismiss();
                    }
                });
                relDown.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goUpdateCoinActivity(UpdateCoinActivity.TYPE_DOWN);
                        popup.dismiss();
                    }
                });
                txtEditRemark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clubMemberModel != null) {
                            Intent intent = new Intent(activity, UpdateMemberRemarkActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The remark screen gets the club id and the whole member object.
                            intent.putExtra("club_id", clubModel.club_id);
                            intent.putExtra("member", clubMemberModel);
                            activity.startActivity(intent);
                        }
                        // Closes the card even when no member is set.
                        popup.dismiss();
                    }
                });
                txtOrderHistory.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clubMemberModel != null) {
                            Intent intent = new Intent(activity, OrderHistoryActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("club_id", clubModel.club_id);
                            // The order history screen gets the member uid as an int, not the
                            // member object.
                            intent.putExtra("uid", clubMemberModel.uid);
                            activity.startActivity(intent);
                        }
                        popup.dismiss();
                    }
                });
                txtClubMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clubMemberModel != null) {
                            showProgress(activity);
                            // The new value flips the current flag: silent 0 sends 1, and any
                            // other value sends 0.
                            ClubRequest.setMemberSilent(clubModel.club_id, clubMemberModel.uid, clubMemberModel.silent == 0 ? 1 : 0);
                        }
                    }
                });
            } else {
                // Chat mode keeps the bottom bar hidden and puts the toggle on the chat mute
                // button instead.
                lilBottom.setVisibility(View.GONE);
                txtChatMute.setVisibility(View.VISIBLE);
                txtChatMute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clubMemberModel != null) {
                            showProgress(activity);
                            ClubRequest.setMemberSilent(clubModel.club_id, clubMemberModel.uid, clubMemberModel.silent == 0 ? 1 : 0);
                        }
                    }
                });
            }
        }

        // Registered last, after every view field is bound, so a handler never finds a view unset.
        EventBus.getDefault().register(this);
    }

    /**
     * The parameter is the UpdateCoinActivity direction, TYPE_UP or TYPE_DOWN, not the popup's
     * type field it hides here. Nothing starts unless club, member and activity are all present.
     */
    private void goUpdateCoinActivity(int type) {
        if (clubModel != null && clubMemberModel != null && activity != null) {
            Intent intent = new Intent(activity, UpdateCoinActivity.class);
            intent.putExtra("club_id", clubModel.club_id);
            intent.putExtra("member", clubMemberModel);
            intent.putExtra("type", type);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }

    /**
     * Only a zero ret closes the card, so it stays open after a failed mute; the progress dialog
     * closes in both cases.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetMemberSilentEvent(SetMemberSilentEvent event) {
        if (event.ret == 0) {
            if (popup != null) {
                popup.dismiss();
            }
        }
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickMemberEvent(KickMemberEvent event) {
        hideProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchUserCompareEvent(FetchUserCompareEvent event) {
        // A reply with non-zero ret or no data leaves the current comparison text in place.
        if (event.ret == 0 && event.data != null) {
            // A reply for another member or a tab other than the one now selected is dropped, so
            // a late answer cannot overwrite the current card's numbers.
            if (event.flag == compareFlag && clubMemberModel != null && event.uid == clubMemberModel.uid) {
                setCompare(event.data);
            }
        }
    }

    /**
     * Writes the round count and win rate, e.g. win_rate 45 becomes "45%"; the profit view's text
     * is left to SLUtils.setResultTextView.
     */
    private void setCompare(UserCompareModel data) {
        if (data != null) {
            txtGameTime.setText(String.valueOf(data.round));
            txtWinRate.setText(data.win_rate + "%");
            SLUtils.setResultTextView(txtProfit, data.result);
        }
    }

    /**
     * Placeholders for the comparison block, used on the viewer's own card and when resetting. The
     * colour goes back to black because setCompare leaves the profit view to
     * SLUtils.setResultTextView.
     */
    private void setMyCompare() {
        txtProfit.setTextColor(Color.parseColor("#000000"));
        txtProfit.setText("---");
        txtGameTime.setText("---");
        txtWinRate.setText("---");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchUserScoreEvent(FetchUserScoreEvent event) {
        // The uid sits inside the nested data.data, so replies for an earlier member are dropped
        // instead of overwriting this card.
        if (event.ret == 0 && clubMemberModel != null && event.data != null
                && event.data.data != null && event.data.data.uid == clubMemberModel.uid) {
            setMemberScore(event.data);
        }
    }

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
                // On the viewer's own card the club count label reads "myself" instead of a shared
                // club count.
                if (score.uid == myUid) {
                    txtClubNum.setText(R.string.myself);
                } else {
                    // The same_club_num format string receives club_num as text.
                    txtClubNum.setText(String.format(Utils.getApp().getResources().getString(R.string.same_club_num), String.valueOf(data.club_num)));
                }
            }
            // The seven-day profit and win rate come from the outer reply model, so they are
            // written even when the nested score is null.
            SLUtils.setResultTextView(txt7DayProfit, data.profit_7_days);
            txt7DayWinRate.setText(data.winrate_7_days + "%");
        }
    }

    /**
     * Closes only the dialog from the latest showProgress; with none shown yet, it does nothing.
     */
    private void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * Progress dialog from the latest showProgress call; replaced on each call.
     */
    protected AlertDialog pDialog;

    /**
     * Builds a new dialog on each call instead of reusing pDialog.
     */
    private void showProgress(Activity activity) {
        pDialog = new AlertDialog.Builder(activity, R.style.AlertDialog).create();
        pDialog.setTitle("");
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);

        View layout = LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null);

        // The no-title feature has to be requested before show(), because the window's features
        // are fixed once content is installed.
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pDialog.show();
        // Set after show(), because showing an AlertDialog installs its own layout, which this
        // call then replaces with the progress view.
        pDialog.setContentView(layout);
    }

    private void setMemberInfo(ClubMemberModel member) {
        if (member != null) {
            // The remark is shown as the main name only when it is non-empty and the viewer's role
            // is not ROLE_NORMAL; the username then moves to the smaller nickname line.
            if (!TextUtils.isEmpty(member.remarkname) && clubModel != null && clubModel.my_role != ClubModel.ROLE_NORMAL) {
                txtShowName.setText(member.remarkname);
                txtNickName.setText(String.format(Utils.getApp().getResources().getString(R.string.nick_name_2), member.username));
                txtNickName.setVisibility(View.VISIBLE);
            } else {
                txtShowName.setText(member.username);
                txtNickName.setVisibility(View.GONE);
            }
            // Only silent == 1 shows the "clear mute" label; any other value shows "mute",
            // matching the toggle sent on click.
            if (member.silent == 1) {
                txtChatMute.setText(R.string.clear_mute);
                txtClubMute.setText(R.string.clear_mute);
            } else {
                txtChatMute.setText(R.string.mute);
                txtClubMute.setText(R.string.mute);
            }
            // The viewer cannot edit a remark on their own card; the button is dimmed to half
            // alpha and disabled.
            if (member.uid == myUid) {
                txtEditRemark.setAlpha(0.5F);
                txtEditRemark.setEnabled(false);
            } else {
                txtEditRemark.setAlpha(1F);
                txtEditRemark.setEnabled(true);
            }
            // Loads through the application context, so the request is tied to the application's
            // lifecycle rather than this activity's; the default avatar shows until it finishes.
            Glide.with(Utils.getApp())
                    .load(UrlUtil.parseUrl(member.icon)).circleCrop()
                    .placeholder(R.drawable.user_avatar_default)
                    .into(imgIcon);
        }
    }

    /**
     * Clears the focus flag set in the constructor; on a popup already showing, this takes effect
     * on its next show or update.
     */
    public void disableTouchCancelOutside() {
        popup.setFocusable(false);
    }

    /**
     * Resets every score field to placeholders so the previous member's numbers do not show while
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
        // The club count is blanked rather than set to "---".
        txtClubNum.setText("");
        txt7DayWinRate.setText("---");
    }

    private LinearLayout lilBottom;
    private View line;

    /**
     * Runs before each show, so a reused card never shows the previous member's data or nickname
     * line.
     */
    private void initTextViews() {
        setMyCompare();
        initScore();
        initMute();
        txtNickName.setVisibility(View.GONE);
    }

    /**
     * Only chat mode hides the chat mute button and divider here; setMuteVisible shows them again
     * once a member is known.
     */
    private void initMute() {
        if (type == TYPE_CHAT) {
            txtChatMute.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
    }

    private void setMuteVisible() {
        Log.e("setMuteVisible", "type=" + type + ",my_role=" + clubModel.my_role + ",uid=" + (clubMemberModel != null ? clubMemberModel.uid : "null") + ",myUid=" + myUid);
        if (clubMemberModel != null && clubModel != null) {
            // In chat mode, chat mute shows only for a viewer with a non-zero role looking at
            // someone else, and never with filter 3. In club mode, club mute is hidden only on the
            // viewer's own card.
            if (type == TYPE_CHAT) {
                if (clubModel.my_role != ClubModel.ROLE_NORMAL && filter != ClubRequest.MEMBER_EXIT && clubMemberModel.uid != myUid) {
                    txtChatMute.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                } else {
                    txtChatMute.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }
            } else {
                if (clubMemberModel.uid == myUid) {
                    txtClubMute.setVisibility(View.GONE);
                } else {
                    txtClubMute.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // With no member or no club, both mute buttons are hidden.
            txtClubMute.setVisibility(View.GONE);
            txtChatMute.setVisibility(View.GONE);
        }
    }

    /**
     * The member is stored first, because setMuteVisible, setMemberInfo and the event filters all
     * read the field. A null member still shows the card, with placeholders only.
     */
    public void showForClub(ClubMemberModel clubMemberModel) {
        this.clubMemberModel = clubMemberModel;
        initTextViews();
        setMuteVisible();
        if (clubMemberModel != null) {
            setMemberInfo(clubMemberModel);
            // Scores are fetched for every member, including the viewer.
            ClubRequest.fetchUserScore(clubMemberModel.uid);
            if (clubMemberModel.uid != myUid) {
                ClubRequest.fetchUserCompare(clubMemberModel.uid, compareFlag);
            } else {
                setMyCompare();
            }
            // Kick is hidden on the viewer's own card and shown again for anyone else, because the
            // card is reused.
            if (clubMemberModel.uid == myUid) {
                txtKick.setVisibility(View.GONE);
            } else {
                txtKick.setVisibility(View.VISIBLE);
            }
        }
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the card right away with placeholders, then loads the member by uid and fills it
     * through showForClub.
     */
    public void showForChat(int uid) {
        Log.e("showForChat", "uid=" + uid + ",club=" + (clubModel == null));
        initTextViews();
        // A missing club or a uid of 0 or below skips the lookup, leaving the card with
        // placeholders only.
        if (clubModel != null && uid > 0) {
            ClubRequest.fetchClubMember(clubModel.club_id, uid, new ClubRequest.FetchClubMemberListener() {
                @Override
                public void onSuccess(ClubMemberRspModel result) {
                    if (result != null && result.data != null) {
                        // Goes through showForClub, which stores the member, resets the fields
                        // again and starts the score and comparison requests.
                        showForClub(result.data);
                    }
                }

                @Override
                public void onError() {

                }
            });
        }
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }
}
