/*
 * Reads the clipboard when an activity calls checkClipboard and, if the text is a share query from
 * this app, reports it to the server. The clipboard text is treated as a URL query string by
 * appending it to URL_PREFIX, and its from parameter must equal SLConstant.APP_SHARE_FLG. The sid
 * and token are read from the same query. A match with a positive sid and a non-empty token, from
 * a logged-in user, clears the clipboard and calls HomeRequest.homeOnShare, whose result is
 * ignored.
 */
package com.ralveren.sl.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.net.Uri;
import android.text.TextUtils;

import com.ralveren.sl.activitys.SplashActivity;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.SLConstant;
import com.blankj.utilcode.util.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AppShareHelper {
    private static final String TAG = AppShareHelper.class.getSimpleName();
    private static final String URL_PREFIX = "http://www.baidu.com/chat.html?";

    /**
     * Compared with the getSimpleName of the calling activity, so the splash screen never triggers
     * the check.
     */
    private static final List<String> filterActivitys = new ArrayList<String>(Arrays.asList(SplashActivity.class.getSimpleName()));

    private static AppShareHelper mAppShareHelper;

    public static AppShareHelper getInstance() {
        if (mAppShareHelper == null) {
            synchronized (AppShareHelper.class) {
                mAppShareHelper = new AppShareHelper();
            }
        }
        return mAppShareHelper;
    }

    private AppShareHelper() {
    }

    public void checkClipboard(Activity activity) {
        final String activityName = activity.getClass().getSimpleName();
        if (!filterActivitys.contains(activityName)) {
            final String content = SLUtils.getClipboardContent();
            if (isSLContent(content)) {
                ShareModel shareModel = getShareModel(content);
                Log.e(TAG, "clipboardContent=" + content);
                // The clipboard is cleared before the request is sent, so the same text is not
                // reported again on the next check, whether or not the request succeeds.
                if (shareModel != null && !TextUtils.isEmpty(shareModel.token) && shareModel.sid > 0 && SLUtils.isLogin()) {
                    clearClipboard();
                    HomeRequest.homeOnShare(shareModel.sid, shareModel.token, new HomeRequest.HomeOnShareListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(int errCode, String message) {
                        }
                    });
                }
            }
        }
    }

    private boolean isSLContent(String content) {
        try {
            // For clipboard text from=F&sid=12&token=ab, where F is the share flag, the prefixed
            // URI yields from as F and the check passes; empty text or a parse error gives false.
            return (!TextUtils.isEmpty(content)) && TextUtils.equals(Uri.parse(URL_PREFIX + content).getQueryParameter("from"), SLConstant.APP_SHARE_FLG);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private ShareModel getShareModel(String content) {
        if (isSLContent(content)) {
            try {
                Uri uri = Uri.parse(URL_PREFIX + content);
                ShareModel model = new ShareModel();
                model.token = uri.getQueryParameter("token");
                String sidStr = uri.getQueryParameter("sid");
                if (!TextUtils.isEmpty(sidStr)) {
                    // A sid that is not numeric throws NumberFormatException, which is caught
                    // below, so the method returns null.
                    model.sid = Integer.parseInt(sidStr);
                }
                Log.e(TAG, "sid=" + model.sid + ",token=" + model.token);
                if (!TextUtils.isEmpty(model.token) && model.sid > 0)
                    return model;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void clearClipboard() {
        try {
            ClipboardManager cm = (ClipboardManager) Utils.getApp().getSystemService(Utils.getApp().CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("", "");
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class ShareModel {
        public String token;
        /**
         * Stays 0 when the query has no sid, and the positive-sid checks reject that.
         */
        public int sid;
    }

}
