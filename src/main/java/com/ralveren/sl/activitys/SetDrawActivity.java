/*
 * Edits a club's draw ratio as a decimal number, capped at SLConstant.MAX_DRAW while typing. With
 * a club in the intent, the field is prefilled and Confirm sends ClubRequest.setDraw behind a
 * progress indicator. The screen then closes only when a successful SetDrawEvent for the same
 * club_id arrives. Without a club, Confirm returns the value as a result. getDraw is the one parse
 * point, used by the cap watcher and both confirm paths.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.SetDrawEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.res.SLConstant;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.DecimalDigitsInputFilter;
import com.ralveren.sl.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 【设置抽水】界面
 */
public class SetDrawActivity extends ActivityBase {

    private TextView txtConfirm;
    private EditText edtDraw;

    private ClubModel mClubModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_draw;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.set_draw_ratio);
        txtConfirm = (TextView) findViewById(R.id.txtConfirm);
        edtDraw = (EditText) findViewById(R.id.edtDraw);
        // Without a club the field starts empty and Confirm hands the ratio back to the caller.
        mClubModel = getIntent().getParcelableExtra("club");
        if (mClubModel != null) {
            edtDraw.setText(String.valueOf(mClubModel.draw));
        }
        // Typed characters pass through DecimalDigitsInputFilter before the watcher below applies
        // the upper cap.
        edtDraw.setFilters(new InputFilter[]{new DecimalDigitsInputFilter()});
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
        // 输入如果大于5也要变成5
        edtDraw.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any value above MAX_DRAW is replaced by MAX_DRAW with the cursor at its end; the
                // setText call fires this watcher again, but the new value equals the cap, so it
                // does not loop.
                if (getDraw() > SLConstant.MAX_DRAW) {
                    edtDraw.setText(String.valueOf(SLConstant.MAX_DRAW));
                    edtDraw.setSelection(String.valueOf(SLConstant.MAX_DRAW).length());
                }
            }
        });
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    /**
     * 获取设置的抽水比例
     *
     * @return
     */
    private float getDraw() {
        // Empty text, or text that fails to parse such as a lone ".", yields 0, so the cap never
        // triggers for it.
        String str = edtDraw.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            try {
                return Float.parseFloat(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0f;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.txtConfirm:
                if (mClubModel != null) {
                    // 俱乐部正在比赛
                    if (mClubModel.hasMatch()) {
                        ToastUtil.showShort(R.string.set_draw_match_not_end);
                        return;
                    }
                    String str = edtDraw.getText().toString();
                    // Only emptiness is checked here, so non-empty unparseable text is sent as 0
                    // through getDraw.
                    if (!TextUtils.isEmpty(str)) {
                        float draw = getDraw();
                        // This progress indicator is hidden in onSetDrawEvent, so it stays up
                        // until some SetDrawEvent arrives.
                        showProgress();
                        ClubRequest.setDraw(mClubModel.club_id, draw);
                    } else {
                        ToastUtil.showShort(R.string.please_set_draw_ratio);
                    }
                } else if (!TextUtils.isEmpty(edtDraw.getText())) {
                    // The caller receives a float under "draw", already capped at MAX_DRAW by the
                    // watcher.
                    setResult(RESULT_OK, new Intent().putExtra("draw", getDraw()));
                    finish();
                } else {
                    ToastUtil.showShort(R.string.please_set_draw_ratio);
                }
                break;
        }
    }

    /**
     * 设置抽水比例
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetDrawEvent(SetDrawEvent event) {
        // Progress is hidden for every SetDrawEvent, including failures and events for other
        // clubs; a failure keeps the screen open with no message shown.
        hideProgress();
        if (event.ret == 0) {
            // Matching club_id keeps an event for a different club from closing this screen.
            if (event.clubModel != null && mClubModel != null && event.clubModel.club_id == mClubModel.club_id) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
