/*
 * Base activity that builds each screen's view tree and runs a fixed start-up order. onCreate lets
 * the subclass set its flags in initPageSetting, wraps the inflated getLayoutId layout together
 * with a TitleBar, and creates a Handler that routes messages back to this activity's
 * handleMessage. It then calls initMap, initWidgets and initListens, and onDestroy later dismisses
 * the progress dialog and calls offLineListens. The sendMessage overloads post to that handler,
 * and the showProgress overloads share the single pDialog field. dispatchTouchEvent and the
 * keyboard helpers can hide the soft keyboard when a tap lands outside the focused EditText.
 */
package com.ralveren.sl.struct;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralveren.sl.R;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.views.TitleBar;

public abstract class ActivityBase extends AppCompatActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Built in onCreate with this activity as its callback and the current thread's looper, so
     * every sendMessage overload needs onCreate to have run first.
     */
    protected Handler handler;

    protected Resources resources;

    protected boolean isShowPauseAnim = true;
    protected boolean isShowCreateAnim = true;

    //是否添加标题栏
    protected boolean isAddTitleBar = true;
    //标题栏是否悬浮在内容之上
    protected boolean isTitleBarInLayout = false;
    //当前页面的标题栏
    protected TitleBar mTitleBar;
    //包含标题栏和内容的根布局
    private ViewGroup mActivityLayout;

    /**
     * Called from onCreate after the view tree and handler exist, so it can look up views and send
     * messages.
     */
    protected abstract void initWidgets();

    /**
     * Runs before any layout is built, which makes it the place for a subclass to change
     * isAddTitleBar or isTitleBarInLayout.
     */
    public void initPageSetting() {
    }

    public void initMap(Bundle savedInstanceState) {
    }

    /**
     * Paired with offLineListens: this runs at the end of onCreate and offLineListens runs in
     * onDestroy, so whatever one registers the other should undo.
     */
    protected abstract void initListens();

    protected abstract void offLineListens();

    /**
     * Returning 0 skips the whole layout step, so this class sets no content view and mTitleBar
     * stays null.
     */
    protected abstract int getLayoutId();

    /**
     * Holds only the latest dialog from showProgress; hideProgress dismisses it but keeps the
     * reference.
     */
    protected AlertDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Runtime.getRuntime().gc();
        initPageSetting();
        View content = null;
        if (getLayoutId() != 0) {
            content = LayoutInflater.from(this).inflate(getLayoutId(), null);
            //先remove掉所有的子View,再addView,
            if (mActivityLayout != null)
                mActivityLayout.removeAllViews();
            // The title bar is created whenever a layout id is given, even when isAddTitleBar is
            // false, so after a layout-based onCreate mTitleBar is non-null whether or not it is
            // shown.
            mTitleBar = new TitleBar(this);
            if (isAddTitleBar) {
                if (isTitleBarInLayout) {
                    // In a RelativeLayout a child added later is drawn on top, so the content
                    // fills the screen and the title bar overlays its top edge.
                    mActivityLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mActivityLayout.addView(content, layoutParams);
                    mActivityLayout.addView(mTitleBar);
                } else {
                    // Adding the title bar first and the content second in a vertical LinearLayout
                    // puts the content below the bar, where it takes the remaining height.
                    mActivityLayout = new LinearLayout(this);
                    ((LinearLayout) mActivityLayout).setOrientation(LinearLayout.VERTICAL);
                    mActivityLayout.addView(mTitleBar);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    mActivityLayout.addView(content, layoutParams);
                }
            } else {
                mActivityLayout = new LinearLayout(this);
                ((LinearLayout) mActivityLayout).setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                mActivityLayout.addView(content, layoutParams);
            }
            // The wrapper becomes the window content, and the subclass layout sits inside it, so
            // its views are still found by the activity's findViewById.
            super.setContentView(mActivityLayout);
        }
        // Created after the layout but before the init hooks, so initWidgets and initListens can
        // already send messages.
        handler = new Handler(this);
        resources = getResources();
        initMap(savedInstanceState);
        initWidgets();
        initListens();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the latest dialog so its window does not outlive the activity, and ends what
        // initListens began.
        hideProgress();
        offLineListens();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @SuppressLint("NewApi")
    protected void showProgress(String title, String msg, boolean cancel) {
        Log.e("showProgress", "showProgress");
        // Each call builds a new dialog and replaces pDialog, so one still showing is dismissed
        // first and hideProgress always reaches the only one.
        hideProgress();
        pDialog = new AlertDialog.Builder(this, R.style.AlertDialog).create();
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setCanceledOnTouchOutside(false);
        View layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.progress_dialog, null);
        // Window features must be requested before the dialog installs its content, which happens
        // in show(), so this call comes first.
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pDialog.show();
        // Runs after show(), so the progress_dialog layout replaces the content the AlertDialog
        // installs, title and message included.
        pDialog.setContentView(layout);
    }

    protected void hideProgress() {
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    protected void showProgress() {
        showProgress("", "", false);
    }

    protected void showProgress(int title, int msg, boolean cancel) {
        showProgress(resources.getString(title),
                resources.getString(msg), cancel);
    }

    public void toNextActivity(Class<? extends Activity> act) {
        Intent intent = new Intent(this, act);
        startActivity(intent);
    }

    /**
     * Each overload returns the result of Handler.sendMessage, which is false when the message
     * cannot be queued, for example once the looper is quitting.
     */
    public boolean sendMessage(int what) {
        Message msg = new Message();
        msg.what = what;
        return handler.sendMessage(msg);
    }


    public boolean sendMessage(Message msg) {
        return handler.sendMessage(msg);
    }

    public boolean sendMessage(int what, int arg1) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        return handler.sendMessage(msg);
    }

    public boolean sendMessage(int what, int arg1, int arg2) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        return handler.sendMessage(msg);
    }


    public boolean sendMessage(int what, int arg1, int arg2, Object obj) {
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        return handler.sendMessage(msg);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showKeyboard(final EditText et) {
        if (et != null) {
            // The work is deferred 50 ms on the view's own queue, and focus is requested before
            // the input method is asked to show input for that view.
            et.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //请求获得焦点
                    et.requestFocus();
                    //调用系统输入法
                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 50);
        }
    }

    /**
     * Off by default; when it is set, a touch down outside the focused EditText hides the
     * keyboard.
     */
    private boolean isClick2HideKeyBoard = false;

    public void setClick2HideKeyBoard(boolean click2HideKeyBoard) {
        isClick2HideKeyBoard = click2HideKeyBoard;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only the down event is checked, so one tap hides the keyboard at most once, and the
        // event is always passed on so the tap still reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isClick2HideKeyBoard) {
                View v = getCurrentFocus();
                if (isShouldHideInput(v, ev)) {
                    hideSoftInput(v.getWindowToken());
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideInput(View v, MotionEvent ev) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            // The bounds are strict: with left 40 and width 200, an x of 40 or 240 counts as
            // outside and hides the keyboard.
            if (ev.getX() > left && ev.getX() < right
                    && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditText上，和用户用轨迹球选择其他的焦点
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A view with no attached window has a null token, and then nothing is done;
        // HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    /**
     * 获取APP的版本号
     * @param context
     * @return
     */
    public  String getCurVersion(Context context) {
        // Stays empty if the package lookup throws, so the caller gets an empty string rather than
        // an exception.
        String versionName = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

}
