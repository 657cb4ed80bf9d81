package com.xh.sign.common.task;

/**
 * Shared by the workers of one screen: once canceled (the screen is going away) no worker runs
 * or reports any more.
 */
public class WorkerCancellation {
    private volatile boolean canceled;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }
}
