/*
 * Abstract fragment that holds back its data load until it is both visible and has a created view,
 * then calls fetchData(0), which is declared outside this class. setUserVisibleHint and
 * onViewCreated each record one condition and then call tryFetchData, which fires only when
 * isVisible and isPrepared are true and isFetchData is still false. Once a load has fired, no
 * other trigger fires it again until retryFetchData clears the flag. A separate pair of helpers
 * shares pDialog to show and dismiss a full-screen progress dialog.
 */
package com.ralveren.sl.fragments;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.ralveren.sl.R;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.utils.Log;

/**
 * 继承于 RefreshDataManager.DataDispatcher 拥有数据刷新功能
 */
public abstract class BaseFragment extends Fragment implements RefreshDataManager.DataDispatcher {

    /**
     * Mirrors the last value passed to setUserVisibleHint; it is one of the three gates in
     * tryFetchData.
     */
    protected boolean isVisible = false;// Fragment 是否可见
    /**
     * Set to true right after fetchData(0) returns and cleared only by retryFetchData, so each
     * arming allows one load.
     */
    protected boolean isFetchData = false;//是否已请求过数据,不需要刷新数据则可不用
    /**
     * Set in onViewCreated and never reset here, so it stays true after the first view exists.
     */
    private boolean isPrepared = false;//视图是否已初始化完毕
    protected AlertDialog pDialog;// 显示进度的dialog
    /**
     * 由于Fragment的声明周期伟大,当和ViewPaer结合使用时,会发生预加载的问题,
     * 如果在onCreateView时进行数据的请求,虽然懒加载了,但是它的onCreateView方法已经执行了
     * 在它创建view视图后的所有逻辑代码分支中调用数据获取的逻辑,都是不合适的,无法解决懒加载的。
     * 因此我们要限制的代码执行分支是在setUserVisibleHint()中
  */
    //设置 Fragment 是否可见
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a ViewPager delivers the hint before the view exists, isPrepared is still false and
        // nothing loads; onViewCreated later fires the load. Example: hint true, then view
        // created, gives exactly one fetchData(0).
        isVisible = isVisibleToUser;
        tryFetchData();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This covers the opposite order: the hint arrived first, and the view now completes the
        // conditions.
        isPrepared = true;
        // 当所有工作都准备好的时候判断是否需要加载数据
        tryFetchData();
    }

    /**
     * 只有当可见,开始获取数据,包括在初始化的时候
     * 所以一开始进入会请求两次,只有第一次有效果
     * */
    public void retryFetchData() {
        // Clearing the flag alone does not load; tryFetchData still needs both visibility and a
        // created view, and otherwise the load waits for the next trigger.
        isFetchData = false;
        tryFetchData();
    }

    // 判断当前的 Fragment 是否可见
    protected void tryFetchData() {
        // 是否已经获取了数据 //是否可见 //是否准备就绪
        if (!isFetchData && isVisible && isPrepared) {
            // The flag is set only after fetchData returns, so if fetchData throws, the flag stays
            // false and a later trigger tries again.
            fetchData(0);
            isFetchData = true;
        }
    }

    protected void showProgress() {
        Log.e("showProgress","showProgress");
        // Each call builds a new dialog and overwrites pDialog, so one still showing is dismissed
        // first and hideProgress always reaches the only one.
        hideProgress();
        // Builds the dialog on getActivity(), so this must run while the fragment is attached.
        pDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        pDialog.setTitle("");
        pDialog.setMessage("");
        pDialog.setCanceledOnTouchOutside(false);// 设置外部不可点击
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.progress_dialog, null);//自定义动画xml
        // The window feature has to be requested before show(), which is when the dialog builds
        // its window content.
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        pDialog.show();
        // The custom view is set after show() because the AlertDialog installs its own layout when
        // it is first shown, which would replace a view set earlier.
        pDialog.setContentView(view);
    }

    protected void hideProgress() {
        // Only dismisses and keeps the reference, so calling this more than once or before any
        // showProgress does nothing harmful.
        if (pDialog != null) {
            pDialog.dismiss();
        }
    }
}
