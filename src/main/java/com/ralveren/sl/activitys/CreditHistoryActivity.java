/*
 * Lists a club's credit history page by page, with a total profit shown at the top.
 * RefreshDataManager pulls pages by calling fetchData, and each server response goes back to it
 * through onDataRsp.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.adapters.CreditHistoryAdapter;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.manager.RefreshDataManager;
import com.ralveren.sl.models.bean.CreditHistoryModel;
import com.ralveren.sl.models.rspmodel.CreditHistoryRspModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SLUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditHistoryActivity extends ActivityBase implements RefreshDataManager.DataDispatcher {

    private SmartRefreshLayout smartRefreshLayout;
    private ListView creditList;
    private RefreshDataManager<CreditHistoryModel> dataManager;
    private CreditHistoryAdapter adapter;
    /**
     * Taken from the intent, 0 when missing; a value of 0 or less makes fetchData send no request.
     */
    private int club_id;
    private TextView txtTotalProfit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_credit_history;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.up_history);
        txtTotalProfit = findViewById(R.id.txtTotalProfit);
        club_id = getIntent().getIntExtra("club_id", 0);
        smartRefreshLayout = findViewById(R.id.smartRefreshLayout);
        creditList = findViewById(R.id.creditList);
        // The adapter also receives club_id.
        adapter = new CreditHistoryAdapter(this, club_id);
        creditList.setAdapter(adapter);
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
     * Called by the manager with the page to load; nothing is requested without a positive
     * club_id.
     */
    @Override
    public void fetchData(int page) {
        if (club_id > 0) {
            ClubRequest.fetchCreditHistory(club_id, page, new ClubRequest.FetchCreditHistory() {
                @Override
                public void onSuccess(CreditHistoryRspModel result) {
                    // The total is refreshed from each page's total_credit before the rows are
                    // handed over.
                    SLUtils.setResultTextView(txtTotalProfit, result.total_credit);
                    dataManager.onDataRsp(true, result.next_page, result.total_page, result.data);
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
