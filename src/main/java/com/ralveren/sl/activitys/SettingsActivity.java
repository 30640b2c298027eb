/*
 * Shows the size of Glide's disk image cache and a switch for the stored Wi-Fi play flag. The size
 * is read once on creation from the "image_manager_disk_cache" folder under the app cache
 * directory. Clearing runs Glide's clearDiskCache on a new background thread, as Glide requires
 * for that call, and the label changes at once. Each switch change is written through
 * SharedPreferencesUtil immediately.
 */
package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralveren.sl.R;
import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.SharedPreferencesUtil;
import com.ralveren.sl.views.SwitchButton;
import com.blankj.utilcode.util.FileUtils;
import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 【设置】界面
 */
public class SettingsActivity extends ActivityBase {

    private LinearLayout lilClearCache;
    private TextView txtCacheSize;
    private SwitchButton switchBtn;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initWidgets() {
        mTitleBar.getTxtTitle().setText(R.string.settings);
        txtCacheSize = (TextView) findViewById(R.id.txtCacheSize);
        lilClearCache = (LinearLayout) findViewById(R.id.lilClearCache);
        // The size is computed only here; nothing refreshes it while the screen stays open.
        txtCacheSize.setText(FileUtils.getSize(getCacheDir() + File.separator + "image_manager_disk_cache"));

        switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
        // The switch starts from the stored flag, so it matches the last value saved by the
        // listener below.
        switchBtn.setChecked(SharedPreferencesUtil.getWifiPlayFlag());
    }

    @Override
    protected void initListens() {
        mTitleBar.getBtnLeft().setOnClickListener(this);
        lilClearCache.setOnClickListener(this);
        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                SharedPreferencesUtil.saveWifiPlayFlag(isChecked);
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                finish();
                break;
            case R.id.lilClearCache: // 清除缓存
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The disk cache is cleared off the main thread.
                        Glide.get(getApplicationContext()).clearDiskCache();
                    }
                }).start();
                // The label is set to a fixed zero text right away, before the background clear
                // has finished.
                txtCacheSize.setText("0.000B");
                break;
        }
    }
}
