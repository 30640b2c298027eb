package com.ralveren.sl.utils.xutils.common;

/**
 * Callback types of the http layer. CommonCallback gets the result, the error, the cancel and the
 * end of a request; ProgressCallback adds the waiting, started and loading steps.
 */
public interface Callback {

    interface CommonCallback<ResultType> extends Callback {
        void onSuccess(ResultType result);

        void onError(Throwable ex, boolean isOnCallback);

        void onCancelled(CancelledException cex);

        void onFinished();
    }

    interface TypedCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface CacheCallback<ResultType> extends CommonCallback<ResultType> {
    }

    interface ProgressCallback<ResultType> extends CommonCallback<ResultType> {
        void onWaiting();

        void onStarted();

        void onLoading(long total, long current, boolean isDownloading);
    }

    interface GroupCallback<ItemType> extends Callback {
    }

    interface Cancelable {
        void cancel();
    }

    class CancelledException extends RuntimeException {
        public CancelledException(String detailMessage) {
            super(detailMessage);
        }
    }
}
