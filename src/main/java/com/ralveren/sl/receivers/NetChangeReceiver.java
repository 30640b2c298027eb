/*
 * Turns connectivity-change broadcasts into NetChangeEvent posts on the default EventBus. Each
 * event carries the connected flag and the network type read from NetworkUtils at delivery time.
 * The first matching broadcast each instance sees is dropped.
 */
package com.ralveren.sl.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.ralveren.sl.events.NetChangeEvent;
import com.ralveren.sl.utils.Log;
import com.blankj.utilcode.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;

public class NetChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetChangeReceiver.class.getSimpleName();
    /**
     * Set per instance, so a newly created receiver drops its first broadcast again. Only a
     * matching intent clears it.
     */
    private boolean isFirst = true;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Null intents and other actions fall through with no effect and leave isFirst as it was.
        if (intent != null && TextUtils.equals(ConnectivityManager.CONNECTIVITY_ACTION, intent.getAction())) {
            Log.v(TAG, "Network isAvailable isFirst=" + isFirst);
            if (!isFirst) {
                boolean isNetConnect = NetworkUtils.isConnected();
                NetworkUtils.NetworkType type = NetworkUtils.getNetworkType();
                EventBus.getDefault().post(new NetChangeEvent(isNetConnect, type));
            } else {
                isFirst = false;
            }
        }
    }
}
