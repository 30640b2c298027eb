/*
 * Connects a SmartRefreshLayout to a paged data source. Pull-to-refresh and fetchFirstData reset
 * the page to 0 and ask the DataDispatcher for it. Load-more asks for the current page unless that
 * page is -1. The caller must report every reply through onDataRsp, which replaces or appends the
 * adapter's list, stores the next page, switches load-more on or off, and ends whichever spinner
 * is running.
 */
package com.ralveren.sl.manager;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RefreshDataManager<T> {

    /**
     * Holds the next page to request; -1 means there are no more pages.
     */
    private int page;
    private RefreshAdapter<T> adapter;
    private SmartRefreshLayout smartRefreshLayout;
    private DataDispatcher dataDispatcher;
    private OnUpdateListFinishListener mOnUpdateListFinishListener;

    public RefreshDataManager(SmartRefreshLayout smartRefreshLayout, RefreshAdapter<T> adapter, DataDispatcher dataDispatcher) {

        this.smartRefreshLayout = smartRefreshLayout;
        this.adapter = adapter;
        this.dataDispatcher = dataDispatcher;

        initSmartRefreshLayout();
    }

    private void initSmartRefreshLayout() {

        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                page = 0;
                dataDispatcher.fetchData(page);
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // When page is -1, the load-more spinner is ended at once and no fetch is made.
                if (page != -1) {
                    dataDispatcher.fetchData(page);
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    public void fetchFirstData() {
        page = 0;
        dataDispatcher.fetchData(page);
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void resetPage() {
        page = 0;
    }

    public void onDataRsp(boolean isSuccess) {
        // Failure shortcut: because isSuccess is false, the -2, -1 and null arguments are never
        // read. Only the spinner is ended, and page stays unchanged so a retry asks for the same
        // page.
        onDataRsp(isSuccess, -2, -1, null);
    }

    public void onDataRsp(boolean isSuccess, int next_page, int total_page, List<T> allDataList) {

        if (isSuccess) {
            // Example: a reply while page is 0 with next_page 1 replaces the list and sets page to
            // 1. The next reply, with page 1, is appended. A next_page of -1 then turns load-more
            // off. A total_page of 1 also forces the list to be replaced.
            if (page == 0 || total_page == 1) {
                adapter.updateList(allDataList);
                // The finish listener fires only when the list is replaced, never when items are
                // appended.
                if (mOnUpdateListFinishListener != null) {
                    mOnUpdateListFinishListener.onUpdateFinish();
                }
            } else {
                adapter.addList(allDataList);
            }
            page = next_page;
            if (page == -1) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        }

        // Runs after both success and failure, ending the refresh or load-more animation with no
        // delay.
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh(0);
        } else if (smartRefreshLayout.getState() == RefreshState.Loading) {
            smartRefreshLayout.finishLoadMore(0);
        }
    }

    public void setOnUpdateListFinishListener(OnUpdateListFinishListener listener) {
        mOnUpdateListFinishListener = listener;
    }

    public interface OnUpdateListFinishListener {
        void onUpdateFinish();
    }

    public interface RefreshAdapter<T> {
        void updateList(List<T> dataList);

        void addList(List<T> dataList);
    }

    public interface DataDispatcher {
        void fetchData(int page);
    }
}
