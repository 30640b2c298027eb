/*
 * Lists the muted members of the club whose id arrives as the "club_id" intent extra.
 * fetchSilentList requests the list through ClubRequest.fetchSilentList, passes the data to
 * SilentListAdapter, and shows either the list or the empty view depending on the adapter's count.
 * A successful SetMemberSilentEvent triggers a fresh fetch, so the list follows mute changes while
 * the screen is open. EventBus registration in initWidgets is paired with unregistration in
 * onDestroy.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.SilentListAdapter;
import com.ralveren.sl.events.SetMemberSilentEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.rspmodel.SilentListRspModel;
import com.ralveren.sl.struct.ActivityBase;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【禁言列表】界面
 */
public class SilentListActivity extends ActivityBase {

    /**
     * A missing extra gives 0.
     */
    private int club_id;
    private ListView silentList;
    private SilentListAdapter adapter;
    private View emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.acitvity_silent_list;
    }

    @Override
    protected void initWidgets() {
        club_id = getIntent().getIntExtra("club_id", 0);

        mTitleBar.getTxtTitle().setText(R.string.mute_list);
        silentList = (ListView) findViewById(R.id.silentList);
        // The adapter also receives club_id, so it works against the same club as the fetch.
        adapter = new SilentListAdapter(this, club_id);
        emptyView = findViewById(R.id.emptyView);

        silentList.setAdapter(adapter);
        fetchSilentList();
        EventBus.getDefault().register(this);


    }

    private void fetchSilentList() {
        // A club_id of 0 or below sends no request, so the list and empty view keep their layout
        // visibility.
        if (club_id > 0) {
            ClubRequest.fetchSilentList(club_id, new ClubRequest.FetSilentListListener() {
                @Override
                public void onSuccess(SilentListRspModel result) {
                    adapter.updateList(result.data);
                    // Visibility is decided by the adapter's count after updateList, not by the
                    // raw response, so it reflects whatever the adapter kept.
                    if (adapter.getCount() > 0) {
                        emptyView.setVisibility(View.GONE);
                        silentList.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                        silentList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errCode, String message) {

                }
            });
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
        }
    }

    /**
     * 禁言成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetMemberSilentEvent(SetMemberSilentEvent event) {
        // Non-zero results are ignored; on success the whole list is fetched again and replaced
        // instead of being edited in place.
        if (event.ret == 0) {
            fetchSilentList();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
