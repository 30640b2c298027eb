/*
 * Shows a paged list of credit bills for one club at the time passed in the intent, with the total
 * credit above the list. RefreshDataManager drives paging through the SmartRefreshLayout and calls
 * fetchData with each page number. Each response goes back to it through onDataRsp, which fills
 * the adapter.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CreditBillsAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.CreditBillModel;
import com.ralveren.sl.models.rspmodel.CreditBillsRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.DateUtil;
import com.ralveren.sl.utils.SLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditBillsActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {

    private SmartRefreshLayout smartRefreshLayout;
    private ListView billList;
    private CreditBillsAdapter adapter;
    private RefreshDataManager<CreditBillModel> dataManager;
    private TextView txtTotalCredit;
    /**
     * Both come from the intent and default to 0; fetchData sends nothing unless each is positive.
     */
    private int timestamp;
    private int club_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_his_item;
    }

    @Override
    protected void initWidgets() {
        timestamp = getIntent().getIntExtra("timestamp", 0);
        club_id = getIntent().getIntExtra("club_id", 0);
        // The title is the timestamp formatted as a date and time.
        mTitleBar.getTxtTitle().setText(DateUtil.getYearMonthDayTime2(timestamp));
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        billList = findViewById(R.id.billList);
        txtTotalCredit = findViewById(R.id.txtTotalCredit);

        adapter = new CreditBillsAdapter(this);
        billList.setAdapter(adapter);
        // The manager is built once the adapter is attached, then asked for the first page
        // straight away.
        dataManager = new RefreshDataManager<>(smartRefreshLayout, adapter, this);
        dataManager.fetchFirstData();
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
            case R.id.btnLeft: {
                finish();
                break;
            }
        }
    }

    /**
     * Called by the manager for a page. On success it passes the rows with next_page and
     * total_page for later loads, and rewrites the total from result.credit on every page.
     */
    @Override
    public void fetchData(int page) {
        if (timestamp > 0 && club_id > 0) {
            ClubRequest.fetchCreditBills(club_id, timestamp, page, new ClubRequest.FetchCreditBillsListener() {
                @Override
                public void onSuccess(CreditBillsRspModel result) {
                    dataManager.onDataRsp(true, result.next_page, result.total_page, result.data);
                    SLUtils.setResultTextView(txtTotalCredit, result.credit);
                }

                @Override
                public void onError(int errCode, String message) {
                    // Tells the manager the load failed.
                    dataManager.onDataRsp(false);
                }
            });
        }
    }
}
