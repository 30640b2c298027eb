/*
 * Restarts the heartbeat when the user unlocks the device. A receiver registered on the
 * application context for ACTION_USER_PRESENT calls HeartbeatProxy.resendHeartbeat, which sends a
 * heartbeat at once and reschedules the alarm. This class has no shared instance, so the caller
 * must keep the same object in order to unregister it.
 */
package com.ralveren.sl.connect.receiver.proxy.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.Utils;

/**
 * 类描述： 系统监听事件
 */
public class SystemEventProxy {

    private static final String TAG = SystemEventProxy.class.getSimpleName();

    public void initSystemEventProxy() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        Utils.getApp().registerReceiver(receiver, filter);
    }

    /**
     * Exceptions from unregistering are printed, not thrown.
     */
    public void destroySystemEventProxy() {
        try {
            Utils.getApp().unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(Intent.ACTION_USER_PRESENT, action)) {
                Log.e(TAG, TAG + ",Intent=" + Intent.ACTION_USER_PRESENT);
                HeartbeatProxy.getInstance().resendHeartbeat();
            }
        }
    };
}
