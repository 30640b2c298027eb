/*
 * Forwards the in-process ACTION_SOCKET_RECONNECTED broadcast to one ReconnectedListener.
 * initConnectProxy registers the receiver with LocalBroadcastManager, so only broadcasts sent
 * through that manager inside the app arrive. Each matching broadcast calls onReconnected on the
 * current listener, and destroyConnectProxy unregisters the receiver. The singleton holds a single
 * listener, so a later setOnReconnectedListener replaces the earlier one.
 */
package com.ralveren.sl.connect.receiver.proxy.connect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralveren.sl.intents.SLIntent;
import com.ralveren.sl.utils.Log;

/**
 * 类描述：接收重连代理
 */
public class ReconnectedProxy {

    private ReconnectedListener mReconnectedListener;
    private static volatile ReconnectedProxy mConnectProxy;
    private static final String TAG = ReconnectedProxy.class.getSimpleName();

    public static ReconnectedProxy getInstance() {
        if (mConnectProxy == null) {
            synchronized (ReconnectedProxy.class) {
                if (mConnectProxy == null) {
                    mConnectProxy = new ReconnectedProxy();
                }
            }
        }
        return mConnectProxy;
    }

    private ReconnectedProxy() {
    }

    public void initConnectProxy(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(SLIntent.Action.ACTION_SOCKET_RECONNECTED);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /**
     * The listener is set before registering, so a broadcast that arrives right after registration
     * already has a target.
     */
    public void initConnectProxy(Context context, ReconnectedListener mReconnectedListener) {
        setOnReconnectedListener(mReconnectedListener);
        initConnectProxy(context);
    }

    public void setOnReconnectedListener(ReconnectedListener mReconnectedListener) {
        this.mReconnectedListener = mReconnectedListener;
    }

    /**
     * Any exception from unregistering is caught, printed and logged rather than passed to the
     * caller.
     */
    public void destroyConnectProxy(Context context) {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, TAG + ",destroyConnectProxy");
        }
    }

    /**
     * Created together with the instance, so the same receiver object is both registered and
     * unregistered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(SLIntent.Action.ACTION_SOCKET_RECONNECTED, action)) {
                // With no listener set, the broadcast is dropped.
                if (mReconnectedListener != null) {
                    mReconnectedListener.onReconnected();
                }
            }
        }
    };

    public interface ReconnectedListener {
        void onReconnected();
    }
}
