/*
 * Edits free text in one of two modes chosen by the intent's `type`. In member-remark mode,
 * confirm sends `ClubRequest.updateRemark` for the given club and member, then waits for an
 * `UpdateMemberRemarkEvent` before closing. In note mode, confirm posts an `OpNoteWithRemarkEvent`
 * carrying `note_id` and the text, then closes at once. The field is prefilled with the member's
 * existing remark name when there is one.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.OpNoteWithRemarkEvent;
import com.ralveren.sl.events.UpdateMemberRemarkEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubMemberModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑成员备注
 */
public class UpdateMemberRemarkActivity extends ActivityBase {

    private EditText edtRemark;
    private TextView txtConfirm;
    private ClubMemberModel clubMemberModel;
    private int club_id;

    /** 编辑成员备注 **/
    public static final int TYPE_UPDATE_MEMBER_REMARK = 1;
    /** 编辑备注 **/
    public static final int TYPE_NOTE = 2;

    private int type = TYPE_UPDATE_MEMBER_REMARK;
    /**
     * Read from the intent with a default of 0; used only in note mode, where it is passed back in
     * the posted event.
     */
    private int note_id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_update_member_remark;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.edit_remark);
        edtRemark = findViewById(R.id.edtRemark);
        txtConfirm = findViewById(R.id.txtConfirm);
        clubMemberModel = getIntent().getParcelableExtra("member");
        club_id = getIntent().getIntExtra("club_id", 0);
        type = getIntent().getIntExtra("type",TYPE_UPDATE_MEMBER_REMARK);
        note_id = getIntent().getIntExtra("note_id",0);

        // Prefill applies in both modes whenever a member with a non-empty remark name is passed.
        if(clubMemberModel != null && !TextUtils.isEmpty(clubMemberModel.remarkname)){
            edtRemark.setText(clubMemberModel.remarkname);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        txtConfirm.setOnClickListener(this);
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
        switch (v.getId()){
            case R.id.txtConfirm:
                // Member mode sends the text even when empty and does nothing if the member or a
                // positive club id is missing. Note mode rejects empty text with a toast and keeps
                // the screen open.
                if(type == TYPE_UPDATE_MEMBER_REMARK){
                    if(clubMemberModel != null && club_id > 0){
                        String remark = edtRemark.getText().toString();
                        showProgress();
                        ClubRequest.updateRemark(club_id,clubMemberModel.uid,remark);
                    }
                } else if(type == TYPE_NOTE){
                    String remarkStr = edtRemark.getText().toString();
                    if(TextUtils.isEmpty(remarkStr)){
                        ToastUtil.showShort(R.string.please_input_remark);
                        break;
                    }
                    // Note mode makes no request here; the subscriber to this event handles the
                    // note, so the screen closes without waiting.
                    EventBus.getDefault().post(new OpNoteWithRemarkEvent(note_id,remarkStr));
                    finish();
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Every event hides the progress indicator. The screen closes only on `ret` 0 with a uid
     * matching this member, so a failed update leaves the text for another try.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMemberRemarkEvent(UpdateMemberRemarkEvent event) {
        hideProgress();
        if(event.ret == 0 && event.data != null && clubMemberModel != null && clubMemberModel.uid == event.data.uid){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
