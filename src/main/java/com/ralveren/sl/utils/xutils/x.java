package com.ralveren.sl.utils.xutils;

import android.app.Application;

import com.ralveren.sl.utils.xutils.http.HttpManagerImpl;

/**
 * Entry point of the http layer.
 */
public final class x {

    private x() {
    }

    public static HttpManager http() {
        return HttpManagerImpl.getInstance();
    }

    public static class Ext {

        private Ext() {
        }

        /**
         * The http layer keeps no Context, so there is nothing to set up here.
         */
        public static void init(Application app) {
        }
    }
}
