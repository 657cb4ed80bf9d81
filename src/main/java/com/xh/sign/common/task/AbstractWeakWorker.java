package com.xh.sign.common.task;

import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * A job run on an executor for a screen that it holds only weakly: when it runs it fetches its
 * input from the bridge and works (onExecuteAsyncTask); its results go back through
 * maybeAsyncCallback, posted to the fetcher's handler when it has one. Nothing runs or is
 * delivered once the cancellation is set or the bridge is gone.
 */
public abstract class AbstractWeakWorker<F extends Fetcher, R, B extends IWorkerBridge<F, R>> implements Runnable {

    private final WeakReference<B> mBridge;
    private final WorkerCancellation mCancellation;
    private F mFetcher;

    public AbstractWeakWorker(B workerBridge, WorkerCancellation cancellation) {
        mBridge = new WeakReference<>(workerBridge);
        mCancellation = cancellation;
    }

    @Override
    public final void run() {
        B bridge = mBridge.get();
        if (bridge == null || isCanceled()) {
            return;
        }
        mFetcher = bridge.fetch();
        onExecuteAsyncTask(mFetcher);
    }

    /**
     * The work, on the executor's thread.
     *
     * @param fetcher what the bridge gave, or null
     */
    protected abstract void onExecuteAsyncTask(F fetcher);

    /**
     * Delivers a result to the bridge: on the fetcher's handler when there is one, at once
     * otherwise.
     */
    protected void maybeAsyncCallback(final R result) {
        final B bridge = mBridge.get();
        if (bridge == null || isCanceled()) {
            return;
        }
        Handler handler = mFetcher == null ? null : mFetcher.onMainHandler();
        if (handler == null) {
            bridge.onMaybeAsyncCallback(result);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isCanceled()) {
                        bridge.onMaybeAsyncCallback(result);
                    }
                }
            });
        }
    }

    private boolean isCanceled() {
        return mCancellation != null && mCancellation.isCanceled();
    }
}
