/*
 * Runs the start-up requests in order: initSession first, then refreshLogin only when
 * SLUtils.isLogin is true, and reports the outcome through InitAppListener. A failure at either
 * step passes its error code to onError, and a logged-out user succeeds after the session step
 * alone.
 */
package com.ralveren.sl.utils;

import com.ralveren.sl.http.request.HomeRequest;
import com.ralveren.sl.models.rspmodel.LoginRspModel;
import com.ralveren.sl.models.rspmodel.SessionInitRspModel;

public class InitAppUtil {


    public static void initApp(final InitAppListener mInitAppListener) {
        HomeRequest.initSession(new HomeRequest.InitSessionListener() {
            @Override
            public void onSuccess(SessionInitRspModel result) {
                if (SLUtils.isLogin()) {
                    HomeRequest.refreshLogin(new HomeRequest.RefreshLoginListener() {
                        @Override
                        public void onSuccess(LoginRspModel result) {
                            mInitAppListener.onSuccess();
                        }

                        @Override
                        public void onError(int code) {
                            mInitAppListener.onError(code);
                        }
                    });
                } else {
                    mInitAppListener.onSuccess();
                }
            }

            @Override
            public void onError(int errCode) {
                mInitAppListener.onError(errCode);
            }
        });

    }

    private static void fetchHomeInfo(final InitAppListener mInitAppListener) {
    }

    /**
     * Each request path in initApp ends in one of these two calls.
     */
    public interface InitAppListener {
        void onSuccess();

        void onError(int code);
    }
}
