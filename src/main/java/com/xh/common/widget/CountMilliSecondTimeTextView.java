package com.xh.common.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.xh.common.util.TimeUtil;

/**
 * A stopwatch showing mm:ss. It counts from the start time while running (selected), at the
 * given speed; onPause stops it and unselects it, timeStop only stops it (it stays selected, so
 * the left drawable still shows it as running). With allowStart it starts on its own once
 * attached.
 */
public class CountMilliSecondTimeTextView extends AppCompatTextView {

    private static final long TICK_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mCurrentTime;
    private long mLastTick;
    private boolean mRunning;
    private boolean mAllowStart = true;
    private float mSpeed = 1f;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            advance();
            if (mRunning) {
                mHandler.postDelayed(this, TICK_MS);
            }
        }
    };

    public CountMilliSecondTimeTextView(Context context) {
        this(context, null);
    }

    public CountMilliSecondTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        show();
    }

    /** The time (ms) counting starts from. */
    public void setStartTime(long startTime) {
        mCurrentTime = startTime;
        show();
    }

    /** Whether it starts on its own once attached to a window. */
    public void setAllowStart(boolean allowStart) {
        mAllowStart = allowStart;
    }

    public void setLeftDrawable(int drawableId) {
        setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
    }

    /** Counts on, shown as running. */
    public void onResume() {
        setSelected(true);
        start();
    }

    /** Stops, shown as paused. */
    public void onPause() {
        setSelected(false);
        stop();
    }

    /** Stops counting, still shown as running. */
    public void timeStop() {
        stop();
    }

    public void setCurrentTime(long currentTime) {
        mCurrentTime = currentTime;
        mLastTick = SystemClock.uptimeMillis();
        show();
    }

    public long getCurrentTime() {
        if (mRunning) {
            advance();
        }
        return mCurrentTime;
    }

    /** Time passes this many times faster. */
    public void setSpeed(float speed) {
        if (mRunning) {
            advance();
        }
        mSpeed = speed;
    }

    public boolean isRunning() {
        return mRunning;
    }

    private void start() {
        if (mRunning) {
            return;
        }
        mRunning = true;
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK_MS);
    }

    private void stop() {
        if (mRunning) {
            advance();
        }
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void advance() {
        long now = SystemClock.uptimeMillis();
        mCurrentTime += (long) ((now - mLastTick) * mSpeed);
        mLastTick = now;
        show();
    }

    private void show() {
        setText(TimeUtil.getGapTime(mCurrentTime));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAllowStart) {
            onResume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }
}
