/*
 * Adapts an xutils string callback into typed results. The response body is parsed with Gson into
 * classOfT, its ret field decides success or error, and the outcome goes to the ResultCallback.
 * Every error path, whether from the server, from HTTP or from parsing, goes through handleError,
 * which may show a toast, then tells NetErrorManager, then calls onError. Start and loading
 * progress are passed on as they arrive, while waiting, finish and cancel are ignored.
 */
package com.ralveren.sl.http.base;

import android.support.annotation.NonNull;

import com.ralveren.sl.R;
import com.ralveren.sl.manager.NetErrorManager;
import com.ralveren.sl.utils.Log;
import com.ralveren.sl.utils.ToastUtil;
import com.ralveren.sl.utils.xutils.common.Callback;
import com.ralveren.sl.utils.xutils.ex.HttpException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class JsonRequestCallback<T extends ServerResult> implements Callback.ProgressCallback<String> {

    private static final String TAG = "JsonRequestCallback";
    private Class<T> classOfT;
    private ResultCallback<T> resultCallback;

    private String requestName = "";
    /**
     * When false, errors are only logged and passed on, with no toast.
     */
    private boolean showErrorMsg = true;

    public JsonRequestCallback(boolean showErrorMsg, String requestName, @NonNull Class<T> classOfT, @NonNull ResultCallback<T> resultCallback) {
        this.classOfT = classOfT;
        this.resultCallback = resultCallback;
        this.requestName = requestName;
        this.showErrorMsg = showErrorMsg;
    }

    public JsonRequestCallback(String requestName, @NonNull Class<T> classOfT, @NonNull ResultCallback<T> resultCallback) {
        this(true, requestName, classOfT, resultCallback);
    }


    @Override
    public void onWaiting() {

    }

    @Override
    public void onStarted() {
        if (resultCallback != null) {
            resultCallback.onStart();
        }
    }

    @Override
    public void onLoading(long total, long current, boolean isUploading) {
        if (resultCallback != null) {
            resultCallback.onLoading(total, current, isUploading);
        }
    }

    @Override
    public void onFinished() {

    }

    private String getRequestName() {
        return requestName + ":";
    }

    @Override
    public void onSuccess(String resultStr) {
        Log.e(TAG, getRequestName() + " responseInfo=" + resultStr);
        try {
            Gson gson = new Gson();
            T serverResult = gson.fromJson(resultStr, classOfT);
            // Gson returns null for an empty body, which is reported as JSON_FORMAT_INVALID with
            // the raw text as the message.
            if (serverResult == null) {
                handleError(ErrorCode.JSON_FORMAT_INVALID, resultStr);
            } else if (serverResult.getResult() != ErrorCode.DEFAULT) {
                if (serverResult.getResult() == ErrorCode.SUCCESS) {
                    handleSuccess(serverResult);
                } else {
                    handleError(serverResult.getResult(), serverResult.getMessage());
                }
            } else {
                handleSuccess(serverResult);
            }
        } catch (JsonSyntaxException e1) {
            e1.printStackTrace();
            handleError(ErrorCode.JSON_FORMAT_INVALID, resultStr);
        }
    }

    private void handleSuccess(T serverResult) {
        if (resultCallback != null) {
            resultCallback.onSuccess(serverResult);
        }
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        // HTTP failures keep their status code, so a 404 reaches handleError as 404 with the
        // exception message; any other throwable becomes SYSTEM_ERR (90001).
        if (ex instanceof HttpException) {
            HttpException httpEx = (HttpException) ex;
            handleError(httpEx.getCode(), ex.getMessage());
        } else {
            handleError(ErrorCode.SYSTEM_ERR, ex.getMessage());
        }
    }

    private void handleError(int errCode, String message) {
        Log.e(TAG, getRequestName() + " errCode=" + errCode + ":message=" + message);
        if (showErrorMsg) {
            // SYSTEM_ERR shows the generic network string instead of the raw message.
            if (errCode == ErrorCode.SYSTEM_ERR) {
                ToastUtil.showShort(R.string.net_error_str);
            } else {
                ToastUtil.showShort(message);
            }
        }
        // Runs whether or not a toast was shown, and before the caller's onError.
        NetErrorManager.getInstance().handlerSystemErrorIfNeed(errCode, message);
        if (resultCallback != null) {
            resultCallback.onError(errCode, message);
        }
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {

    }
}
