package com.xh.sign.common.task;

import android.os.Handler;

/**
 * What a worker fetches from its bridge when it starts: the data it works on and the handler its
 * result is delivered on.
 */
public abstract class Fetcher {

    /**
     * The handler the worker's result is posted to, null to deliver it on the worker's thread.
     */
    public abstract Handler onMainHandler();
}
