package com.xh.teasynplayer.tea.manager.narrator;

import android.os.Handler;
import android.os.Looper;

import com.xh.common.log.HLog;
import com.xh.teasynplayer.bean.AsideRuleBean;
import com.xh.teasynplayer.bean.AsideStatusBean;
import com.xh.teasynplayer.bean.MarkAside;
import com.xh.teasynplayer.bean.MarkpointRes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The narrator of the dot whose dialog is open (a lesson's screen keeps one): from the dot's
 * start NarratorPlayHelper counts the seconds, and each of the dot's clips (cwpMarkAsides) plays
 * in its bubble once its rule is met; a clip marked endClose closes the dot once played. The
 * rule's time at the dot (offset) is met once it has passed; no given code reports the students'
 * hand-ins or choices on a dot, so a clip that needs them (handIn, mostContent) does not play
 * unless its rule takes either condition (andOr not 1) and its time has passed.
 */
public class NarratorManager implements NarratorPlayHelper.OnTimeListener {

    private static final String TAG = "NarratorManager";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final NarratorPlayHelper mPlayHelper = new NarratorPlayHelper();
    private final List<MarkAside> mWaiting = new ArrayList<>();
    private MarkpointRes mDot;
    private Runnable mOnDotClosed;

    public NarratorManager() {
        mPlayHelper.setOnTimeListener(this);
    }

    /**
     * The dot's dialog opened: its clips wait for their rules; onDotClosed runs when a clip
     * closes the dot.
     */
    public void start(MarkpointRes dot, Runnable onDotClosed) {
        stop();
        if (dot.getCwpMarkAsides() == null || dot.getCwpMarkAsides().isEmpty()) {
            return;
        }
        mDot = dot;
        mOnDotClosed = onDotClosed;
        mWaiting.addAll(dot.getCwpMarkAsides());
        mPlayHelper.startCountDown(dot);
    }

    /** The dot's dialog closed: its clips stop. */
    public void stop() {
        if (mDot != null) {
            mDot = null;
            mWaiting.clear();
            mPlayHelper.stopCountDown();
        }
    }

    /** The screen closes: the narrator's thread ends. */
    public void clear() {
        stop();
        mPlayHelper.clear();
    }

    @Override
    public void onTime(long second) {
        mMainHandler.post(() -> playDue(second));
    }

    private void playDue(long time) {
        if (mDot == null) {
            return;
        }
        for (Iterator<MarkAside> it = mWaiting.iterator(); it.hasNext(); ) {
            MarkAside aside = it.next();
            if (isMet(aside.getAsideRule(), time)) {
                it.remove();
                mPlayHelper.startPlay(mDot.getEventType(), aside, mDot.getCwpMarkpointId(), mPlayHelper::playComplete);
            }
        }
    }

    private static boolean isMet(AsideRuleBean rule, long time) {
        boolean timePassed = rule.getOffset() != -1 && time >= rule.getOffset();
        boolean othersNone = rule.getHandIn() == -1 && rule.getMostContent() == null;
        return timePassed && (rule.getAndOr() != 1 || othersNone);
    }

    @Override
    public void playEndToCloseDot(int type) {
        mMainHandler.post(() -> {
            Runnable onDotClosed = mOnDotClosed;
            stop();
            if (onDotClosed != null) {
                onDotClosed.run();
            }
        });
    }

    @Override
    public void startPlay(AsideStatusBean asideStatus) {
        HLog.d(TAG, "startPlay: " + asideStatus);
    }
}
