/*
 * Shows the current user's notes in a paged list with pull-to-refresh and load-more. Requests go
 * out through HomeRequest.fetchMeNotes, and replies come back as FetchNoteListEvent on the main
 * thread, so the screen registers on EventBus before the first fetch and unregisters in onDestroy.
 * The refresh, load-more and event paths share the page field: it holds the page to ask for next,
 * where 0 means replace the list and -1 means there are no further pages.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.NoteListAdapter;
import com.ralveren.sl.events.FetchNoteListEvent;
import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.struct.ActivityBase;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteListActivity extends ActivityBase {
    private SmartRefreshLayout smartRefreshLayout;
    private ListView noteList;
    private NoteListAdapter adapter;
    /**
     * page is the next page to request and decides whether a reply replaces or appends; totalPage
     * is filled from each successful reply.
     */
    private int page, totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_note_list;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.message);
        noteList = (ListView) findViewById(R.id.noteList);
        adapter = new NoteListAdapter(this);
        noteList.setAdapter(adapter);
        initRefreshLayout();
        // Registering before the first request makes sure the reply event has a subscriber when it
        // arrives.
        EventBus.getDefault().register(this);

        // Page 0 matches the initial value of page, so the first reply replaces the adapter
        // contents.
        HomeRequest.fetchMeNotes(0);
    }

    private void initRefreshLayout() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smartRefreshLayout);
        smartRefreshLayout.setEnableFooterTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 0 makes the event handler replace the list rather than append the
                // refreshed first page.
                page = 0;
                HomeRequest.fetchMeNotes(page);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // -1 is stored when a reply reports no next page; in that case the footer is
                // closed at once and nothing is requested.
                if (page != -1) {
                    HomeRequest.fetchMeNotes(page);
                } else {
                    smartRefreshLayout.finishLoadMore();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchNoteListEvent(FetchNoteListEvent event) {
        // A failed reply (non-zero ret) leaves the list and page unchanged but still falls through
        // to stop the spinner below.
        if (event.ret == 0 && adapter != null) {
            if (page == 0) { // 第一页更新
                adapter.updateList(event.data.data);
            } else { // 后续页追加
                adapter.addList(event.data.data);
            }
            // Example: a reply with next_page 2 sets page to 2 and keeps load-more on; a later
            // reply with next_page -1 turns load-more off.
            page = event.data.next_page;
            totalPage = event.data.total_page;
            if (page == -1) {
                smartRefreshLayout.setEnableLoadMore(false);
            } else {
                smartRefreshLayout.setEnableLoadMore(true);
            }
        }

        // Only the animation that is currently running is finished, whichever request produced the
        // event.
        if (smartRefreshLayout.getState() == RefreshState.Refreshing) {
            smartRefreshLayout.finishRefresh();
        } else if (smartRefreshLayout.getState() == RefreshState.Loading) {
            smartRefreshLayout.finishLoadMore();
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events from reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
