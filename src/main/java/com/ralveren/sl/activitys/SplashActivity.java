package com.ralveren.sl.activitys;

import android.os.Message;
import android.view.View;

import com.ralveren.sl.struct.ActivityBase;
import com.ralveren.sl.utils.InitAppUtil;

/**
 * Launcher. It starts the session (and refreshes the login when there is one), then opens
 * HomeActivity and closes. On an error Home opens all the same, since it also serves guests.
 */
public class SplashActivity extends ActivityBase {

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initWidgets() {
        InitAppUtil.initApp(new InitAppUtil.InitAppListener() {
            @Override
            public void onSuccess() {
                toHome();
            }

            @Override
            public void onError(int code) {
                toHome();
            }
        });
    }

    private void toHome() {
        toNextActivity(HomeActivity.class);
        finish();
    }

    @Override
    protected void initListens() {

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

    }
}
