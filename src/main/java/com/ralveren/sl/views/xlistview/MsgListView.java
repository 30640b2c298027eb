package com.ralveren.sl.views.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * ListView with a pull-to-refresh header. Pulling down while the first row is shown calls
 * onRefresh and shows a spinner in the header until stopRefresh. Pulling up at the last row calls
 * onLoadMore when that is enabled.
 */
public class MsgListView extends ListView {
    // Header row; it is 0 high while its spinner is hidden.
    public View mHeaderView;
    private ProgressBar mHeaderProgress;

    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = false;
    private boolean mPullRefreshing = false;
    private float mDownY;
    private IXListViewListener mListViewListener;

    public MsgListView(Context context) {
        super(context);
        init(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        mHeaderProgress.setVisibility(View.GONE);
        int size = ConvertUtils.dp2px(32);
        header.addView(mHeaderProgress, new LinearLayout.LayoutParams(size, size));
        mHeaderView = header;
        addHeaderView(mHeaderView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    public void stopRefresh() {
        mPullRefreshing = false;
        mHeaderProgress.setVisibility(View.GONE);
    }

    // Watched in dispatch, so the gesture is seen even when a row takes the touch first.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float deltaY = ev.getRawY() - mDownY;
                int pullDistance = ConvertUtils.dp2px(60);
                if (deltaY > pullDistance && getFirstVisiblePosition() == 0 && mEnablePullRefresh && !mPullRefreshing) {
                    mPullRefreshing = true;
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    if (mListViewListener != null) {
                        mListViewListener.onRefresh();
                    }
                } else if (-deltaY > pullDistance && getLastVisiblePosition() == getCount() - 1 && mEnablePullLoad) {
                    if (mListViewListener != null) {
                        mListViewListener.onLoadMore();
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
