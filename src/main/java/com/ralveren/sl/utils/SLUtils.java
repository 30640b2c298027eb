/*
 * Static helpers for a match and betting UI: they turn match status and server-adjusted time into
 * minute labels, pick team, bet and member names, mask and check user input with toast feedback,
 * and wrap clipboard, keyboard, service and package queries. Most helpers read strings through
 * Utils.getApp(), so the app must be set up before they run, including the static table built when
 * the class loads. Lookups return "" rather than null for missing or unknown input, so callers can
 * assign results straight to views.
 */
package com.ralveren.sl.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.SLApplication;
import com.ralveren.sl.models.bean.BetOrderModel;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.models.bean.MarketCommonInfoModel;
import com.ralveren.sl.models.bean.MatchModel;
import com.ralveren.sl.models.bean.MatchTeamModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.services.SocketService;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.Utils;

import java.util.List;
import java.util.Locale;

public class SLUtils {


    private static final int CLUB_ID_LENGTH = 6;
    private static final String TAG = SLUtils.class.getSimpleName();
    /**
     * Maps each custom bet type constant to its display label; filled once, in the static block
     * below.
     */
    private static final SparseArray<String> typeStrings = new SparseArray<>();

    static {
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_GOAL, Utils.getApp().getResources().getString(R.string.custom_type_1001));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_YELLOW_CARD, Utils.getApp().getResources().getString(R.string.custom_type_1002));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_SENDING_OFF, Utils.getApp().getResources().getString(R.string.custom_type_1003));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_CHANGE, Utils.getApp().getResources().getString(R.string.custom_type_1004));
        typeStrings.put(MarketCommonInfoModel.BET_TYPE_PENALTY, Utils.getApp().getResources().getString(R.string.custom_type_1005));

    }

    /**
     * Types with no entry give null from the SparseArray, which is turned into "", so callers
     * never see null.
     */
    public static String getCustomType(int type) {
        String typeStr = typeStrings.get(type);
        typeStr = TextUtils.isEmpty(typeStr) ? "" : typeStr;
        return typeStr;
    }

    /**
     * Compares only the language code, so any English locale such as en_GB or en_US returns true.
     */
    public static boolean isEnglish() {
        return TextUtils.equals(Locale.getDefault().getLanguage(), Locale.ENGLISH.getLanguage());
    }

    public static String getTeamName(MatchTeamModel team) {
        return team != null ? getTeamName(team.short_name, team.name) : "";
    }


    public static void stopSocketService() {
        if (Utils.getApp() != null) {
            Utils.getApp().stopService(new Intent(Utils.getApp(), SocketService.class));
        }
    }

    /**
     * Prefers the short name, falls back to the full name, and yields "" when both are null or
     * empty.
     */
    public static String getTeamName(String short_name, String full_name) {
        return !TextUtils.isEmpty(short_name) ?
                short_name :
                TextUtils.isEmpty(full_name) ? "" : full_name;
    }

    /**
     * Statuses 2, 4 and 5 are live periods that count from the period's start time, offset by 0,
     * 45 and 90 minutes and capped at 45+, 90+ and 120+. Status 6 and unknown values give "".
     */
    public static String getRealTimeText(int status, long realTime) {
        String realTimeTxt = "";
        Resources resource = Utils.getApp().getResources();

        switch (status) {
            case 0:
                realTimeTxt = resource.getString(R.string.match_status_0);
                break;
            case 1:
                realTimeTxt = resource.getString(R.string.match_status_1);
                break;
            case 2:
                int minuteSd = getMinutes(realTime);
                realTimeTxt = minuteSd > 45 ? "45+" + resource.getString(R.string.minute) :
                        minuteSd + resource.getString(R.string.minute);
                break;
            case 3:
                realTimeTxt = resource.getString(R.string.match_status_3);
                break;
            case 4:
                // Example: 30 minutes into this period gives 30 + 45 = 75, shown as 75 plus the
                // minute label; 50 minutes gives 95 > 90, shown as "90+".
                int minuteNd = getMinutes(realTime) + 45;
                realTimeTxt = minuteNd > 90 ? "90+" + resource.getString(R.string.minute) :
                        minuteNd + resource.getString(R.string.minute);
                break;
            case 5:
                int minuteExtra = getMinutes(realTime) + 90;
                realTimeTxt = minuteExtra > 120 ? "120+" + resource.getString(R.string.minute) :
                        minuteExtra + resource.getString(R.string.minute);
                break;
            case 7:
                realTimeTxt = resource.getString(R.string.match_status_7);
                break;
            case 8:
                realTimeTxt = resource.getString(R.string.match_status_8);
                break;
            case 9:
                realTimeTxt = resource.getString(R.string.match_status_9);
                break;
            case 10:
                realTimeTxt = resource.getString(R.string.match_status_10);
                break;
            case 11:
                realTimeTxt = resource.getString(R.string.match_status_11);
                break;
            case 12:
                realTimeTxt = resource.getString(R.string.match_status_12);
                break;
            case 13:
                realTimeTxt = resource.getString(R.string.match_status_13);
                break;

            default:
                break;
        }
        return realTimeTxt;
    }


    /**
     * Bet types other than the four listed fall through and return "".
     */
    public static String getBetNameForType(int type) {
        String ret = "";
        Resources resource = Utils.getApp().getResources();
        switch (type) {
            case MarketCommonInfoModel.BET_TYPE_SINGLE_WIN:
                ret = resource.getString(R.string.single_win);
                break;
            case MarketCommonInfoModel.BET_TYPE_PLATE:
                ret = resource.getString(R.string.plate);
                break;
            case MarketCommonInfoModel.BET_TYPE_BIG:
                ret = resource.getString(R.string.big_small_str);
                break;
            case MarketCommonInfoModel.BET_TYPE_CORRECT:
                ret = resource.getString(R.string.correct_str);
                break;
        }
        return ret;
    }


    /**
     * 获取当前已进行的分钟数
     *
     * @param realTime 进行开始时间
     * @return 当前已进行的分钟
     */
    private static int getMinutes(long realTime) {
        return (int) ((System.currentTimeMillis() / 1000 + SLApplication.timeOffset - realTime) / 60);
    }


    /**
     * Builds a plain explicit intent with no extras or flags.
     */
    public static void startActivity(Activity activity, final Class<? extends Activity> clz) {
        Intent intent = new Intent(activity, clz);
        activity.startActivity(intent);
    }


    /**
     * Example: home score 2 and away score 1 give "2 : 1". A missing match or team, or a status in
     * NO_SCORE_LIST, gives the placeholder instead.
     */
    public static String getScore(MatchModel matchModel) {
        if (matchModel != null) {
            MatchTeamModel home = matchModel.home_team;
            MatchTeamModel away = matchModel.away_team;
            if (home != null && away != null) {
                String s = home.score + " : " + away.score;

                if (MatchModel.NO_SCORE_LIST.contains(matchModel.statusid)) {
                    s = "- : -";
                }
                return s;
            }
        }
        return "- : -";
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin() {
        return !TextUtils.isEmpty(SharedPreferencesUtil.getToken()) && !TextUtils.isEmpty(SharedPreferencesUtil.getRefreshToken());
    }

    public static String getHandicapBetString(BetOrderModel orderModel) {
        return orderModel != null ? orderModel.bet_show : "";
    }

    /**
     * Types below 1000 count as standard; getBetTypeString picks its label from this same test.
     */
    public static boolean isStandardBet(int bet_type) {
        return bet_type < 1000;
    }

    public static String getBetTypeString(int bet_type) {
        return isStandardBet(bet_type) ? Utils.getApp().getResources().getString(R.string.standard_bet2) :
                Utils.getApp().getResources().getString(R.string.custom_bet2);
    }

    /**
     * Each sign of the result gets its own text color. Positive values get an explicit "+" (5
     * shows as "+5"); negative values already carry "-"; zero shows as "0". A null view is
     * ignored.
     */
    public static void setResultTextView(TextView textView, int result) {
        if (textView != null) {
            String resultStr = "";
            if (result > 0) {
                resultStr = "+" + result;
                textView.setTextColor(Color.parseColor("#f22c2c"));
            } else if (result < 0) {
                resultStr = String.valueOf(result);
                textView.setTextColor(Color.parseColor("#00d100"));
            } else {
                resultStr = String.valueOf(result);
                textView.setTextColor(Color.parseColor("#ff9a00"));
            }

            textView.setText(resultStr);
        }
    }

    /**
     * Zero-pads to six digits: 42 becomes "000042"; values with more digits are printed in full.
     */
    public static String getClubId(int club_id) {
        return String.format("%06d", club_id);
    }


    /**
     * When the length equals SLConstant.CHINA_PHONE_NUM, the result keeps the first three
     * characters and everything from index 8 on, so that constant must be at least 8. Example: a
     * length-11 value 13812345678 becomes 138*****678. Any other length keeps only the first
     * character. Null or empty gives "".
     */
    public static String getPhone(String phone) {
        String s = "";
        if (!TextUtils.isEmpty(phone)) {
            switch (phone.length()) {
                case SLConstant.CHINA_PHONE_NUM:
                    s = phone.substring(0, 3) + "*****" + phone.substring(8, phone.length());
                    break;
                default:
                    s = phone.substring(0, 1) + "*****";
                    break;
            }
        }

        return s;
    }


    /**
     * Checks run in order and stop at the first failure, so the user sees exactly one toast.
     * Length bounds from SLConstant are inclusive.
     */
    public static boolean isPwdLegal(String password) {
        boolean flag = true;
        if (TextUtils.isEmpty(password)) {
            flag = false;
            ToastUtil.showShort(R.string.input_password);
        } else if (!(password.length() >= SLConstant.MIN_PASSWORD_LENGTH && password.length() <= SLConstant.MAX_PASSWORD_LENGTH)) {
            flag = false;
            ToastUtil.showShort(R.string.password_length_error);
        }
        return flag;
    }

    /**
     * Order matters: emptiness, then exact length, then a leading "1"; only the first failing
     * check shows a toast.
     */
    public static boolean isPhoneLegal(String phone) {
        boolean flag = true;
        if (TextUtils.isEmpty(phone)) {
            flag = false;
            ToastUtil.showShort(R.string.input_phone);
        } else if (phone.length() != SLConstant.CHINA_PHONE_NUM) {
            flag = false;
            ToastUtil.showShort(R.string.input_11_num_phone);
        } else if (!phone.startsWith("1")) {
            flag = false;
            ToastUtil.showShort(R.string.input_phone_format_error);
        }
        return flag;
    }

    /**
     * Same pattern as the password check, with inclusive nickname length bounds.
     */
    public static boolean isNickLegal(String nick) {
        boolean flag = true;
        if (TextUtils.isEmpty(nick)) {
            flag = false;
            ToastUtil.showShort(R.string.input_nick);
        } else if (!(nick.length() >= SLConstant.MIN_NICK_LENGTH && nick.length() <= SLConstant.MAX_NICK_LENGTH)) {
            flag = false;
            ToastUtil.showShort(R.string.nick_length_error);
        }
        return flag;
    }



    /**
     * Hides the soft keyboard for the view's window, but only on devices whose manufacturer
     * matches the fixed name case-insensitively and on API 27 (O_MR1) or later; everywhere else it
     * does nothing.
     */
    public static void fixToastInHuaweiWithPwdEdt(final Activity activity, View view) {
        if (view != null && activity != null
                && DeviceUtils.getManufacturer().equalsIgnoreCase("huawei")
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Members with the normal role always see the username. Other roles see the remark name when
     * one is set, otherwise the username. A null club or member gives "".
     */
    public static String getClubMemberName(ClubModel clubModel,  ClubMemberModel clubMemberModel) {
        return clubMemberModel != null && clubModel != null ?
                clubModel.my_role == ClubModel.ROLE_NORMAL ? clubMemberModel.username :
                        TextUtils.isEmpty(clubMemberModel.remarkname)
                                ? clubMemberModel.username : clubMemberModel.remarkname : "";
    }

    /**
     * Reads only the first clip item. If that item has no text, getText() returns null and the
     * toString call throws; that and any other exception are caught, and "" is returned.
     */
    public static String getClipboardContent() {
        try {
            ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipData.getItemCount() > 0) {
                String content = clipData.getItemAt(0).getText().toString();
                Log.e(TAG, "getClipboardContent content=" + content);
                return content;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Null or empty strings leave the clipboard unchanged; the clip is stored under the label
     * "text", and failures are swallowed.
     */
    public static void copyToClipboardNoToast(Context context, String copyStr) {
        try {
            if (!TextUtils.isEmpty(copyStr)) {
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("text", copyStr);
                cm.setPrimaryClip(mClipData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //判断微信客户端是否存在
    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

}
