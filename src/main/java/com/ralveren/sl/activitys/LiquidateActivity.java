/*
 * Shows a club's members and its total draw before liquidating the club. RefreshDataManager pages
 * the member list into ClubMemberListAdapter: fetchData requests each page, and
 * onFetchClubMemberListEvent hands back the results tagged REQ_LIQUIDATE. Each response also
 * updates the stored total draw. The liquidate button is enabled only while the list holds
 * members. Liquidating is refused while the club has matches; otherwise it goes through
 * ConfirmLiquidateDialog and ClubRequest.clubLiquidate, and a zero ret in ClubLiquidateEvent
 * closes the screen.
 */
package com.ralveren.sl.activitys;

import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.ClubMemberListAdapter;
import com.ralveren.sl.events.ClubLiquidateEvent;
import com.ralveren.sl.events.FetchClubMemberListEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.views.ConfirmLiquidateDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiquidateActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {

    private TextView txtTotalDraw;
    private SmartRefreshLayout smartRefreshLayout;
    private GridView gvMember;
    private TextView txtLiquidate;

    /**
     * The same filter value goes to the adapter and to every page request, so the shown rows and
     * the fetched rows use one filter.
     */
    private int filter = 4;
    // 清盘总额
    private int total_draw;
    private ClubModel clubModel;
    private ClubMemberListAdapter adapter;
    private RefreshDataManager<ClubMemberModel> manager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_liquidate;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.liquidate);
        txtTotalDraw = findViewById(R.id.txtTotalDraw);

        clubModel = getIntent().getParcelableExtra("club");

        if (clubModel != null) {
            smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
            gvMember = findViewById(R.id.gvMember);
            txtLiquidate = findViewById(R.id.txtLiquidate);

            adapter = new ClubMemberListAdapter(this, clubModel, filter);
            gvMember.setAdapter(adapter);

            // fetchFirstData starts paging at once. The manager gets this activity as its
            // DataDispatcher, whose fetchData sends each page request.
            manager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
            manager.fetchFirstData();

        }
        EventBus.getDefault().register(this);
    }

    private void setTotalDraw(int total_draw) {
        this.total_draw = total_draw;
        // Zero and positive totals get a leading plus and a red colour, while negatives keep their
        // own minus sign and get a green colour. For example, 150 shows "+150", 0 shows "+0" and
        // -30 shows "-30". The raw value is kept for the confirm dialog.
        if (total_draw >= 0) {
            txtTotalDraw.setText("+" + total_draw);
            txtTotalDraw.setTextColor(Color.parseColor("#f22c2c"));
        } else {
            txtTotalDraw.setText(String.valueOf(total_draw));
            txtTotalDraw.setTextColor(Color.parseColor("#00d100"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchClubMemberListEvent(FetchClubMemberListEvent event) {
        // REQ_LIQUIDATE is the tag this screen passes in fetchData, so member-list responses for other
        // requests are not fed to the manager.
        if (event.req == FetchClubMemberListEvent.REQ_LIQUIDATE) {
            // A successful reply passes next_page and total_page with the rows, so the manager can
            // tell whether more pages remain. Any other reply is reported to it as a failure.
            if (event.ret == 0 && event.data != null) {
                setTotalDraw(event.data.total_draw);
                manager.onDataRsp(true, event.data.next_page, event.data.total_page, event.data.data);
            } else
                manager.onDataRsp(false);
        }
        // Runs for every member-list event, even ones with another req tag. It enables liquidation
        // only while the adapter holds at least one member.
        if (adapter.getCount() == 0) {
            txtLiquidate.setEnabled(false);
        } else {
            txtLiquidate.setEnabled(true);
        }
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        txtLiquidate.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.txtLiquidate:
                if (clubModel == null)
                    return;
                // 如果有比赛不能清盘
                if (clubModel.match != null && clubModel.match.size() > 0) {
                    ToastUtil.showShort(R.string.liquidate_match_not_end);
                    return;
                }

                // The dialog shows the last total_draw received with the member list. The request
                // goes out only from its confirm callback.
                ConfirmLiquidateDialog.show(this, total_draw, new ConfirmLiquidateDialog.OnConfirmClickListener() {
                    @Override
                    public void onConfirmClick() {
                        showProgress();
                        ClubRequest.clubLiquidate(clubModel.club_id);
                    }
                });
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubLiquidateEvent(ClubLiquidateEvent event) {
        // Progress is hidden even after finish on success. A non-zero ret leaves the screen open.
        if (event.ret == 0)
            finish();
        hideProgress();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void fetchData(int page) {
        // The page number comes from the manager. The trailing REQ_LIQUIDATE is the tag matched in
        // onFetchClubMemberListEvent.
        if (clubModel != null)
            ClubRequest.fetClubMemberList(filter, clubModel.club_id, page, FetchClubMemberListEvent.REQ_LIQUIDATE);
    }
}
