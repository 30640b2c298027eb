/*
 * A plain stand-in for SmartRefreshLayout (com.scwang.smartrefresh), because no registry serves that
 * library under this package. It holds only the members this app calls.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Wraps one content view (its first XML child). Pulling down while the content is at its top
 * starts a refresh, pulling up while it is at its end starts a load-more; the header or footer
 * (made by the default creators) shows until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static DefaultRefreshHeaderCreator sHeaderCreator;
    private static DefaultRefreshFooterCreator sFooterCreator;

    private View mContent;
    private View mHeader;
    private View mFooter;
    private int[] mPrimaryColors;
    private RefreshState mState = RefreshState.None;
    private boolean mRefreshNotified;
    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore;
    private boolean mFooterTranslationContent = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownY;
    private int mDragging; // 1 pulling down, -1 pulling up, 0 none

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sFooterCreator = creator;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only child 0 is taken, as the content; the library also picks up a header or footer
        // declared as an XML child, but this stub measures and lays out no other XML child.
        mContent = getChildAt(0);
        if (sHeaderCreator != null) {
            mHeader = (View) sHeaderCreator.createRefreshHeader(getContext(), this);
            addBar(mHeader);
            if (mPrimaryColors != null && mPrimaryColors.length > 0) {
                mHeader.setBackgroundColor(mPrimaryColors[0]);
            }
        }
        if (sFooterCreator != null) {
            mFooter = (View) sFooterCreator.createRefreshFooter(getContext(), this);
            addBar(mFooter);
            // As in the library, having a footer turns load-more on until the app sets it.
            mEnableLoadMore = true;
        }
    }

    private void addBar(View bar) {
        bar.setVisibility(GONE);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setPrimaryColorsId(int... primaryColorId) {
        // Only the header background takes a colour, and only the first one; the library passes
        // all the colours to both the header and the footer.
        mPrimaryColors = new int[primaryColorId.length];
        for (int i = 0; i < primaryColorId.length; i++) {
            mPrimaryColors[i] = getResources().getColor(primaryColorId[i]);
        }
        if (mHeader != null && mPrimaryColors.length > 0) {
            mHeader.setBackgroundColor(mPrimaryColors[0]);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
    }

    /**
     * The library's setters return the layout so calls can be chained; these return nothing.
     */
    public void setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
    }

    public void setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
    }

    /**
     * true: the footer pushes the content up; false: it is drawn over the content's bottom.
     */
    public void setEnableFooterTranslationContent(boolean enabled) {
        mFooterTranslationContent = enabled;
        requestLayout();
    }

    public RefreshState getState() {
        return mState;
    }

    /**
     * Shows the header and calls the OnRefreshListener, unless a notified refresh or a load-more
     * is already running.
     */
    public boolean autoRefresh() {
        // The header appears and the listener runs at once here; the library first animates the
        // header open.
        return startRefresh(true);
    }

    /**
     * Shows the header without calling the listener.
     */
    public boolean autoRefreshAnimationOnly() {
        return startRefresh(false);
    }

    private boolean startRefresh(boolean notify) {
        if (!mEnableRefresh || mState == RefreshState.Loading || mRefreshNotified) {
            return false;
        }
        setState(RefreshState.Refreshing);
        if (notify) {
            mRefreshNotified = true;
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        }
        return true;
    }

    private boolean startLoadMore() {
        // Load-more starts only from a pull released past the trigger distance; by default the
        // library also starts it by itself when the list scrolls to its end.
        if (!mEnableLoadMore || mState != RefreshState.None) {
            return false;
        }
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
        return true;
    }

    public void finishRefresh() {
        finishRefresh(0);
    }

    public void finishRefresh(int delayed) {
        finish(RefreshState.Refreshing, delayed);
    }

    public void finishLoadMore() {
        finishLoadMore(0);
    }

    public void finishLoadMore(int delayed) {
        finish(RefreshState.Loading, delayed);
    }

    private void finish(final RefreshState state, int delayed) {
        Runnable end = new Runnable() {
            @Override
            public void run() {
                if (mState == state) {
                    setState(RefreshState.None);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(end, delayed);
        } else {
            end.run();
        }
    }

    private void setState(RefreshState state) {
        mState = state;
        if (state != RefreshState.Refreshing) {
            mRefreshNotified = false;
        }
        if (mHeader != null) {
            mHeader.setVisibility(state == RefreshState.Refreshing ? VISIBLE : GONE);
        }
        if (mFooter != null) {
            mFooter.setVisibility(state == RefreshState.Loading ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            checkDrag(ev.getY() - mDownY);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(dy);
                if (mContent != null && mDragging != 0) {
                    mContent.setTranslationY(mDragging > 0 ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mContent != null) {
                    mContent.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (mDragging > 0 && dy >= mTriggerDistance) {
                        autoRefresh();
                    } else if (mDragging < 0 && -dy >= mTriggerDistance) {
                        startLoadMore();
                    }
                }
                mDragging = 0;
                break;
        }
        return true;
    }

    private void checkDrag(float dy) {
        if (mDragging != 0 || mState != RefreshState.None || mContent == null) {
            return;
        }
        if (dy > mTouchSlop && mEnableRefresh && !mContent.canScrollVertically(-1)) {
            mDragging = 1;
        } else if (dy < -mTouchSlop && mEnableLoadMore && !mContent.canScrollVertically(1)) {
            mDragging = -1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int used = 0;
        if (isBarShown(mHeader)) {
            measureChild(mHeader, widthMeasureSpec, heightMeasureSpec);
            used += mHeader.getMeasuredHeight();
        }
        if (isBarShown(mFooter)) {
            measureChild(mFooter, widthMeasureSpec, heightMeasureSpec);
            if (mFooterTranslationContent) {
                used += mFooter.getMeasuredHeight();
            }
        }
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - used), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        int top = 0;
        if (isBarShown(mHeader)) {
            top = mHeader.getMeasuredHeight();
            mHeader.layout(0, 0, width, top);
        }
        if (mContent != null) {
            mContent.layout(0, top, width, top + mContent.getMeasuredHeight());
        }
        if (isBarShown(mFooter)) {
            mFooter.layout(0, height - mFooter.getMeasuredHeight(), width, height);
        }
    }

    private static boolean isBarShown(View bar) {
        return bar != null && bar.getVisibility() != GONE;
    }
}
