/*
 * Pairs a connected flag with a NetworkType from the utilcode NetworkUtils library, both stored
 * unchanged as given by the sender.
 */
package com.ralveren.sl.events;

import com.blankj.utilcode.util.NetworkUtils;

public class NetChangeEvent {

    public boolean isConnected;
    public NetworkUtils.NetworkType networkType;

    public NetChangeEvent(boolean isConnected, NetworkUtils.NetworkType networkType) {
        this.isConnected = isConnected;
        this.networkType = networkType;
    }

}
