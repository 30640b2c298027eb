/*
 * Sets up app-wide state once per process: the default pull-to-refresh header and footer, the WX
 * API client, the xutils extension and resource paths. Counting started activities lets it refetch
 * home info when a logged-in user with cookies returns to the foreground, and pause video when the
 * app leaves it. Each resumed activity also gets a clipboard check. Static fields hold the session
 * cookies and a counter for new cid values.
 */
package com.ralveren.sl;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.jzvd.JZVideoPlayer;

import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.res.Resource;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.utils.AppShareHelper;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.SLUtils;
import com.ralveren.sl.utils.xutils.x;
import com.ralveren.sl.views.MyBallPulseFooter;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class SLApplication extends Application {

    private static final String TAG = SLApplication.class.getSimpleName();
    private IWXAPI api;

    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            // Set in the static initializer, so it is in place before any SmartRefreshLayout is
            // built. Layouts without their own header get a water-drop header tinted
            // match_tab_title_color_s on white, and layouts without their own footer get
            // MyBallPulseFooter.
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.match_tab_title_color_s, android.R.color.white);//全局设置主题颜色
                return new WaterDropHeader(context);
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new MyBallPulseFooter(context);
            }
        });
    }

    private int activityCount = 0;


    /**
     * The receiver re-registers the app id each time the refresh broadcast arrives.
     */
    private void regToWx() {
        api = WXAPIFactory.createWXAPI(this, SLConstant.WX_APP_ID, true);
        api.registerApp(SLConstant.WX_APP_ID);

        //收到微信刷新广播时重新注册
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(SLConstant.WX_APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        regToWx();
        x.Ext.init(this);
        Resource.initPath(this);
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * activityCount counts activities between onStart and onStop. It goes 0→1 when the app comes
     * to the foreground and back to 0 when it leaves.
     */
    Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the first start from the background (count 0) refreshes home info, and only
            // with a non-empty cookie list and a logged-in user. The count is raised afterwards,
            // so this check sees the old value.
            if (activityCount == 0 && null != SLApplication.getCookies() && SLApplication.getCookies().size() > 0 && SLUtils.isLogin()) {
                HomeRequest.fetchHomeInfo();
            }
            activityCount += 1;
        }

        @Override
        public void onActivityResumed(final Activity activity) {
            // Posting to the decor view runs the clipboard check after onResume returns.
            activity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    AppShareHelper.getInstance().checkClipboard(activity);
                }
            });
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Going from activity A to B starts B (count 2) before stopping A (count 1), so only
            // stopping the last visible activity reaches 0 and pauses the video.
            activityCount -= 1;
            if (activityCount == 0) {
                JZVideoPlayer.goOnPlayOnPause();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Shared by all callers. setCookies keeps the given list reference, and a null or empty list
     * skips the home refetch on return to the foreground.
     */
    private static List<String> cookies;

    public static void setCookies(List<String> cookies) {
        SLApplication.cookies = cookies;
    }

    public static List<String> getCookies() {
        return cookies;
    }

    private static int cid = 0;
    public static long timeOffset = 0;

    private static void initCid() {
        cid = (int) DateUtil.getDate();
        Log.e(TAG, "initCid , cid = " + cid);
    }

    /**
     * Lazily seeds cid from DateUtil.getDate() cast to int, which keeps the low 32 bits, then
     * pre-increments. A seed of 1000 gives 1001, then 1002, and a seed of 0 is re-seeded on the
     * next call.
     */
    public static int getNewCid() {
        if (cid == 0) {
            initCid();
        }
        cid++;
        Log.e(TAG, "newCid = " + cid);
        return cid;
    }
}
