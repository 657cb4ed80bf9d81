package com.xh.sign.common.task;

/**
 * Connects a worker to its screen: fetch() gives the worker its input when it starts (null when
 * it needs none), onMaybeAsyncCallback() gets its result.
 */
public interface IWorkerBridge<F extends Fetcher, R> {
    void onMaybeAsyncCallback(R result);

    F fetch();
}
