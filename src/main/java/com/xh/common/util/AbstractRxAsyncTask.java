package com.xh.common.util;

import com.xh.common.log.HLog;

/**
 * A job whose {@link #call()} runs on {@link Utils#mostExecutor} and whose result goes to
 * {@link #onResult} on the main thread. If call throws, the error is logged and onResult is not
 * called.
 */
public abstract class AbstractRxAsyncTask<T> {
    private static final String TAG = "AbstractRxAsyncTask";

    protected abstract T call();

    protected abstract void onResult(T result);

    public void execute() {
        Utils.mostExecutor.execute(() -> {
            final T result;
            try {
                result = call();
            } catch (Exception e) {
                HLog.e(TAG, "call failed: " + e);
                return;
            }
            Utils.sHandler.post(() -> onResult(result));
        });
    }
}
