/*
 * Runs a background HandlerThread that ticks once a second, passing a running time counter to an
 * OnTimeListener, and shows queued narrations one at a time in a NarratorBubbleLayout.
 * startCountDown must come first: it turns on isCountDown, which startPlay requires before it
 * accepts any narration. startPlay appends to the queue and starts playback only when nothing is
 * playing. playComplete removes the finished head and then either asks the listener to close the
 * markpoint or plays the next queued item. stopCountDown stops the ticks, empties the queue and
 * drops the bubble view, and clear also ends the thread.
 */
package com.xh.teasynplayer.tea.manager.narrator;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.NarratorBubbleLayout;
import com.xh.teasynplayer.tea.ui.widget.PlayAudioView;

import java.util.LinkedList;

/**
 * 播放旁白，可以依次播放多条旁白
 */
public class NarratorPlayHelper extends HandlerThread {

    private static String TAG = NarratorPlayHelper.class.getSimpleName();
    private Handler mHandler;
    private LinkedList<MarkAside> mAsideLinkedList = new LinkedList<>();
    /**
     * Static, so it is shared by every instance; startCountDown resets it to 0 and each tick adds
     * 1000, so it counts milliseconds.
     */
    private static long time = 0;
    /**
     * Millisecond position within the second at which the first tick ran; every later tick is
     * scheduled at that same position.
     */
    private int firstDeltaTime = -1; // 监听到的第一次时间偏差值
    boolean isPlaying = false;
    boolean isCountDown = false;
    MarkpointRes markpointRes;
    private int type;
    private String asideId;
    private String markpointId;

    NarratorBubbleLayout mNarratorBubbleLayout;
    OnTimeListener mOnTimeListener;

    /**
     * The thread starts at once; getLooper waits until its looper is ready, so mHandler is set
     * before construction returns.
     */
    public NarratorPlayHelper() {
        super("NarratorPlayHelper");
        start();
        // Bound to this thread's looper, so countDownRunnable runs on this thread.
        mHandler = new CountDownHanlder(getLooper());
    }

    /**
     * @param type         播放的旁白Type
     * @param mMarkAside   要播放的旁白
     * @param markpointId  旁白所属的打点id
     * @param playListener 播放器的状态回调
     */
    public void startPlay(int type, MarkAside mMarkAside, String markpointId, PlayAudioView.PlayStateListener playListener) {
        // Narrations arriving while the countdown is off are dropped, not queued.
        if (!isCountDown) {
            return;
        }
        mMarkAside.setType(type);
        mMarkAside.setMarkpointId(markpointId);
        mAsideLinkedList.add(mMarkAside);
        if (mNarratorBubbleLayout == null) {
            mNarratorBubbleLayout = new NarratorBubbleLayout();
        }
        mNarratorBubbleLayout.setPlayStateListener(playListener);
        // 当前没有在播放时直接播放
        play(mMarkAside);
    }

    private static class CountDownHanlder extends Handler {
        CountDownHanlder(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // 每秒执行一次
            long curTime = SystemClock.uptimeMillis();
            long deltaTimeMs = curTime % 1000;
            // 下次执行的时间
            long delayTimeMs = 1000 - deltaTimeMs;
            // Example: a first tick at uptime 12345 gives deltaTimeMs 345 and firstDeltaTime 345,
            // so the next run is posted for 13000 + 345 = 13345; a late run at 13347 is posted for
            // 14000 + 345, so the ticks keep the same phase without drift.
            long nextCountDownTimeMs = curTime + delayTimeMs;
            if (firstDeltaTime == -1) {
                firstDeltaTime = (int) deltaTimeMs;
            }
            if (mOnTimeListener != null) {
                mOnTimeListener.onTime(time);
            }
            time += 1000;
            // The lock is the runnable itself, the same object stopCountDown locks, so a tick
            // cannot repost after stopCountDown has cleared the flag and removed pending
            // callbacks.
            synchronized (this) {
                if (isCountDown) {
                    mHandler.postAtTime(countDownRunnable, (nextCountDownTimeMs + firstDeltaTime));
                }
            }
        }
    };


    /**
     * 播放结束：移除已播放的旁白，需要时通知关闭打点，否则继续播放队列中的下一条
     */
    public void playComplete() {
        if (mNarratorBubbleLayout != null) {
            mNarratorBubbleLayout.hide();
        }
        MarkAside mMarkAside = mAsideLinkedList.poll();
        // An item marked to close at its end stops the chain here, and isPlaying and the rest of
        // the queue are left as they are.
        if (mMarkAside != null && mMarkAside.isEndClose()) {
            if (mOnTimeListener != null) {
                mOnTimeListener.playEndToCloseDot(type);
            }
            return;
        }
        isPlaying = false;
        if (!mAsideLinkedList.isEmpty()) {
            // The next item stays at the head until its own playComplete polls it.
            play(mAsideLinkedList.peek());
        }
    }

    /**
     * 渲染旁白播放UI
     */
    private void play(MarkAside mAside) {
        //目前没有播放才进行播放
        if (!isPlaying) {
            isPlaying = true;
            type = mAside.getType();
            asideId = mAside.getAsideId();
            markpointId = mAside.getMarkpointId();
            mNarratorBubbleLayout.show();
            mNarratorBubbleLayout.play(mAside, markpointId);
        }
    }

    /**
     * Returns null until startCountDown has stored a markpoint; play state and offset fall back to
     * false and 0 when no bubble view exists.
     */
    public AsideStatusBean getAsideStatus() {
        if (markpointRes == null) {
            return null;
        }
        AsideStatusBean asideStatusBean = new AsideStatusBean();
        asideStatusBean.setCwpMarkpointId(markpointRes.getCwpMarkpointId());
        asideStatusBean.setAsideType(type);
        asideStatusBean.setAsideId(asideId);
        asideStatusBean.setPlay(mNarratorBubbleLayout != null && mNarratorBubbleLayout.isPlay());
        asideStatusBean.setOffset(mNarratorBubbleLayout != null ? mNarratorBubbleLayout.getOffset() : 0);
        return asideStatusBean;
    }


    public void stopCountDown() {
        synchronized (countDownRunnable) {
            isCountDown = false;
            mHandler.removeCallbacksAndMessages(null);
        }
        isPlaying = false;
        HLog.d("NarratorManager", " NarratorPlayHelper  stopCountDown");
        mAsideLinkedList.clear();
        if (mNarratorBubbleLayout != null) {
            mNarratorBubbleLayout.hide();
            mNarratorBubbleLayout = null;
        }
    }


    /**
     * 停止倒计时并退出线程
     */
    public void clear() {
        stopCountDown();
        if (Build.VERSION.SDK_INT >= 18) {
            mHandler.getLooper().quitSafely();
        }
    }

    public void startCountDown(MarkpointRes markpointRes) {
        isCountDown = true;
        HLog.d("NarratorManager", " NarratorPlayHelper  startCountDown" + " markpointRes: " + (markpointRes == null ? " null" : markpointRes.toString()));
        this.markpointRes = markpointRes;
        // Removing pending callbacks first keeps a restart from running two tick chains at once.
        mHandler.removeCallbacksAndMessages(null);
        time = 0;
        firstDeltaTime = -1;
        mHandler.post(countDownRunnable);
    }

    /**
     * onTime receives the shared counter in milliseconds, starting from 0.
     */
    interface OnTimeListener {
        void onTime(long second);

        void playEndToCloseDot(int type);

        void startPlay(AsideStatusBean asideStatus);
    }

    public void setOnTimeListener(OnTimeListener mOnTimeListener) {
        this.mOnTimeListener = mOnTimeListener;
    }
}
