/*
 * Reports the connection state through one shared instance; isNetworkConnected ignores its Context
 * and asks utilcode's NetworkUtils.isConnected.
 */
package com.ralveren.sl.utils;

import android.content.Context;

import com.blankj.utilcode.util.NetworkUtils;

public class NetworkUtil {

    private static final NetworkUtil instance = new NetworkUtil();

    public static NetworkUtil getInstance() {
        return instance;
    }

    public boolean isNetworkConnected(Context context) {
        return NetworkUtils.isConnected();
    }
}
