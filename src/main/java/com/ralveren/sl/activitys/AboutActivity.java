/*
 * About screen showing the installed version name, with rows that start an update check or open
 * the user agreement in a web view. Every click is routed through onClick by view id.
 */
package com.ralveren.sl.activitys;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.versioncontrol.VersionController;
import com.blankj.utilcode.util.AppUtils;

/**
 * 关于页面
 */
public class AboutActivity extends ActivityBase {

    private ImageView imgLogo;
    private TextView txtVersion;
    private LinearLayout lilUpdate;
    private TextView txtAgreement;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.about);
        txtVersion = (TextView) this.findViewById(R.id.txtVersion);
        // The current_version string is a format with one slot, filled with the app's version
        // name.
        txtVersion.setText(String.format(getResources().getString(R.string.current_version), AppUtils.getAppVersionName()));
        lilUpdate = (LinearLayout) findViewById(R.id.lilUpdate);
        txtAgreement = (TextView) findViewById(R.id.txtAgreement);
        imgLogo = (ImageView) this.findViewById(R.id.imgLogo);
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        lilUpdate.setOnClickListener(this);
        txtAgreement.setOnClickListener(this);
    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message msg) {
        // No messages are handled here, and returning false leaves them unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.lilUpdate:
                // Passes true to VersionController.checkUpdate for this check, which the user
                // starts from the update row.
                VersionController.checkUpdate(true);
                break;
            case R.id.txtAgreement:
                // WebViewActivity gets the page address under the url extra and the localized
                // agreement title under title.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://www.privacy-host.example/sl_privacy_zh.html");
                intent.putExtra("title", getResources().getString(R.string.user_agreement2));
                startActivity(intent);
                break;
        }
    }

}
