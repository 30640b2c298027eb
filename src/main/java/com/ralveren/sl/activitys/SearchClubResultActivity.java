/*
 * Shows one club passed in the intent under "club" and lets the user apply to join it. initWidgets
 * reads the parcel, fills name, ID, description and icon through setData, then registers with
 * EventBus. The apply control's label, enabled state and click listener come from the club's
 * my_status via setJoinButtonStatus. A tap on apply sends ClubRequest.joinClub, and the reply
 * comes back as a JoinClubEvent rather than a callback. Registration in initWidgets is paired with
 * unregistration in onDestroy.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.JoinClubEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.models.bean.ClubModel;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.UrlUtil;
import com.ralveren.sl.views.ApplyJoinClubSuccessDialog;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchClubResultActivity extends ActivityBase {
    private TextView txtName, txtDesc, txtId, txtApply;
    private ImageView imgIcon;
    /**
     * Club read from the intent; when it is null, setData fills nothing and a tap on apply sends
     * no request.
     */
    private ClubModel clubModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_club_result;
    }

    @Override
    protected void initWidgets() {
        clubModel = getIntent().getParcelableExtra("club");
        mTitleBar.getTxtTitle().setText(R.string.join_club);

        txtName = (TextView) findViewById(R.id.txtName);
        txtDesc = (TextView) findViewById(R.id.txtDesc);
        txtId = (TextView) findViewById(R.id.txtId);
        txtApply = (TextView) findViewById(R.id.txtApply);
        imgIcon = (ImageView) findViewById(R.id.imgIcon);
        setData(clubModel);
        // Registration lets onJoinClubEvent receive join replies; it must stay paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void setData(ClubModel clubModel) {
        if (clubModel != null) {
            // Empty text fields and a club_id of 0 leave the layout's default text in place
            // instead of clearing it.
            if (!TextUtils.isEmpty(clubModel.name)) {
                txtName.setText(clubModel.name);
            }
            if (clubModel.club_id != 0) {
                txtId.setText("ID: " + clubModel.club_id);
            }
            if (!TextUtils.isEmpty(clubModel.desc)) {
                txtDesc.setText(clubModel.desc);
            }

            // The icon is loaded whenever a club is present, whatever the name and ID checks
            // found, and is cropped to a circle.
            Glide.with(this).load(UrlUtil.parseUrl(clubModel.icon)).circleCrop().into(imgIcon);
            setJoinButtonStatus(clubModel.my_status);
        }
    }

    /**
     * 成员是否已申请加入俱乐部
     *
     * @param emMemberStatus
     */
    private void setJoinButtonStatus(int emMemberStatus) {
        // Only the not-joined case attaches the click listener; every other status, including
        // values matching no case, leaves txtApply without this listener.
        switch (emMemberStatus) {
            case ClubModel.STATUS_NO_JOIN:
                txtApply.setText(R.string.apply_join);
                txtApply.setEnabled(true);
                txtApply.setOnClickListener(this);
                // A full club overrides the apply label, e.g. member_num 50 with max_member 50
                // shows the full text and disables the control even though the listener is
                // attached.
                if (clubModel != null && clubModel.member_num >= clubModel.max_member) {
                    txtApply.setText(R.string.club_member_full);
                    txtApply.setEnabled(false);
                }
                break;
            case ClubModel.STATUS_APPLYED:
                txtApply.setText(R.string.applyed);
                txtApply.setEnabled(false);
                break;
            case ClubModel.STATUS_JOINED:
                txtApply.setText(R.string.joined);
                txtApply.setEnabled(false);
                break;
            case ClubModel.STATUS_REFUSE:
                txtApply.setText(R.string.refused);
                txtApply.setEnabled(false);
                break;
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
            case R.id.txtApply:
                if (clubModel != null) {
                    // The outcome is not returned here; it arrives as a JoinClubEvent handled in
                    // onJoinClubEvent.
                    ClubRequest.joinClub(clubModel.club_id);
                }
                break;
        }
    }

    /**
     * With no thread mode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onJoinClubEvent(JoinClubEvent event) {
        if (event != null) {
            // Only ret 0 counts as success; any other code is ignored silently, and the button
            // switches to applied locally without reloading my_status.
            if (event.ret == 0) {
                if (clubModel != null) {
                    ApplyJoinClubSuccessDialog.show(this, clubModel.name);
                    setJoinButtonStatus(ClubModel.STATUS_APPLYED);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
