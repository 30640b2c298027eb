/*
 * Receives request outcomes: onStart and onLoading do nothing unless overridden, while onSuccess
 * and onError must be implemented.
 */
package com.ralveren.sl.http.base;

public abstract class ResultCallback<T> {
    public void onStart() {

    }

    public void onLoading(long total, long current, boolean isUploading) {

    }

    public abstract void onSuccess(T result);

    public abstract void onError(int errCode, String message);
}
