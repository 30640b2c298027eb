/*
 * Handles server error codes that affect the whole app, so callers can pass every error through
 * handlerSystemErrorIfNeed. The token-invalid and login-invalid codes clear the stored login. If a
 * top activity exists, they also show a dialog whose confirm button finishes every activity and
 * opens LoginActivity. The club-nonentity and club-exit codes post CloseClubActivityEvent on
 * EventBus. Any other code is ignored.
 */
package com.ralveren.sl.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.ralveren.sl.R;
import com.ralveren.sl.activitys.LoginActivity;
import com.ralveren.sl.events.CloseClubActivityEvent;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.CustomDialog;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import org.greenrobot.eventbus.EventBus;

public class NetErrorManager {

    private static final String TAG = NetErrorManager.class.getSimpleName();
    private static NetErrorManager mNetErrorManager;

    public static NetErrorManager getInstance() {
        if (mNetErrorManager == null) {
            synchronized (NetErrorManager.class) {
                mNetErrorManager = new NetErrorManager();
            }
        }

        return mNetErrorManager;
    }

    private NetErrorManager() {

    }

    public void handlerSystemErrorIfNeed(int code, String msg) {

        switch (code) {
            case ErrorCode.LOGIN_INVALID:
            case ErrorCode.TOKEN_INVALID:
                doTokenInvalid(msg);
                break;

            case ErrorCode.CLUB_NONENTITY:
            case ErrorCode.CLUB_EXIT:
                closeClubActivity();
                break;

            default:
                break;
        }
    }

    /**
     * token错误处理
     */
    private void doTokenInvalid(String msg) {
        // This check guards against repeat handling: once clearLoginInfo has run, later calls do
        // nothing as long as getToken then returns an empty value.
        if (!TextUtils.isEmpty(SharedPreferencesUtil.getToken())) {

            SharedPreferencesUtil.clearLoginInfo();

            // When there is no top activity, the login info is still cleared but no dialog is
            // shown.
            Activity activity = ActivityUtils.getTopActivity();
            if (activity != null) {
                // A null or empty server message falls back to the error_1005_str resource text.
                msg = TextUtils.isEmpty(msg) ? activity.getResources().getString(R.string.error_1005_str) : msg;
                CustomDialog.with(activity)
                        .setMessage(msg)
                        .setPositiveButton(R.string.confirm_str, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Every activity is finished before LoginActivity starts, so the
                                // login screen is the only one left. The intent is built from the
                                // application context because the dialog's activity is being
                                // finished.
                                ActivityUtils.finishAllActivities();
                                Intent intent = new Intent(Utils.getApp(), LoginActivity.class);
                                ActivityUtils.startActivity(intent);
                            }
                        })
                        .show();
            }
        }
    }

    private void closeClubActivity() {
        EventBus.getDefault().post(new CloseClubActivityEvent());
    }

    /**
     * These values are the cases in handlerSystemErrorIfNeed's switch, where each pair leads to
     * the same action.
     */
    public final class ErrorCode {
        public static final int TOKEN_INVALID = 1005;
        public static final int LOGIN_INVALID = 105;
        public static final int CLUB_NONENTITY = 1009;
        public static final int CLUB_EXIT = 1010;
    }
}
