/*
 * Lets the user enter a six-digit club id on an on-screen keypad and look up that club. Key
 * presses on JoinClubKBView are forwarded to VerificationCodeView, whose text-change callback
 * enables the search button only at exactly six characters. Search calls
 * ClubRequest.fetchClubInfo. The FetchClubInfoEvent reply either opens SearchClubResultActivity
 * with the club or clears the entered code.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.events.FetchClubInfoEvent;
import com.ralveren.sl.http.request.ClubRequest;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.views.JoinClubKBView;
import com.ralveren.sl.views.VerificationCodeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class JoinClubActivity extends ActivityBase {

    private static final String TAG = JoinClubActivity.class.getSimpleName();

    private JoinClubKBView kbView;
    private VerificationCodeView codeView;
    private TextView txtSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_join_club;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.join_club);

        kbView = findViewById(R.id.kbView);
        codeView = findViewById(R.id.codeView);
        txtSearch = findViewById(R.id.txtSearch);
        txtSearch.setOnClickListener(this);
        // Starts disabled because no digits have been entered yet.
        txtSearch.setEnabled(false);
        codeView.setOnTextChangedListener(new VerificationCodeView.OnTextChangedListener() {
            @Override
            public void onChange(String content) {
                // Enabled only at exactly six characters: five digits leave the button off, and a
                // sixth turns it on.
                if (!TextUtils.isEmpty(content) && content.length() == 6)
                    txtSearch.setEnabled(true);
                else
                    txtSearch.setEnabled(false);
            }
        });

        kbView.setOnKeyboardClickListener(new JoinClubKBView.OnKeyboardClickListener() {
            @Override
            public void onDelete() {
                codeView.onDelete();
            }

            @Override
            public void onClear() {
                codeView.onClear();
            }

            @Override
            public void onNumberClick(String num) {
                codeView.onNumberClick(num);
            }
        });
        EventBus.getDefault().register(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtSearch:
                String club_id = codeView.getCode();
                // The length is checked again here, so a lookup never goes out with fewer than six
                // characters.
                if (!TextUtils.isEmpty(club_id) && club_id.length() == 6) {
                    showProgress();
                    ClubRequest.fetchClubInfo(club_id);
                }
                break;
            case R.id.btnLeft:
                finish();
                break;
        }
    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posted the event, unlike
     * the MAIN handlers on the other screens.
     */
    @Subscribe
    public void onFetchClubInfoEvent(FetchClubInfoEvent event) {
        hideProgress();
        if (event != null && event.ret == 0 && event.data != null) {
            Intent intent = new Intent(this, SearchClubResultActivity.class);
            // The club is passed under the "club" key and this screen is finished, so going back
            // from the result skips the keypad. On failure or missing data the code is cleared for
            // a new attempt.
            intent.putExtra("club", event.data);
            startActivity(intent);
            finish();
        } else {
            codeView.onClear();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
