package com.xh.sign.tea.helper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Counts a sign's remaining time down on a thread of its own, from the moment it is made: the
 * listener gets the seconds left at once and then every second, the last time with 0.
 * clearAll() stops it.
 */
public class RemainTimerTask {

    public interface OnRemainTimeListener {
        void onRemainTime(long remainTime);
    }

    private final ScheduledExecutorService mTimer = Executors.newSingleThreadScheduledExecutor();
    private long mRemainTime;

    public RemainTimerTask(long totalSecond, final OnRemainTimeListener listener) {
        mRemainTime = totalSecond;
        mTimer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                long remain = mRemainTime--;
                listener.onRemainTime(remain);
                if (remain <= 0) {
                    mTimer.shutdown();
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    public void clearAll() {
        mTimer.shutdownNow();
    }
}
