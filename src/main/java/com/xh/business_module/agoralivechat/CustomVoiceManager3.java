/*
 * Same role as CustomVoiceManager, but built on CustomVoiceHelper: it records audio and forwards
 * buffers through OnCustomDataHelper to registered listeners. Unlike that class, start and stop
 * check no flag. A start while running restarts recording with a fresh helper, and a stop on a
 * stopped manager only resets the flag.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.agoralivechat.custom.CustomVoiceHelper;
import com.xh.business_module.agoralivechat.custom.OnCustomDataListener;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.MLog;

public class CustomVoiceManager3 {
    public static String PARENT_TAG = "Voice";
    private static final String TAG = "CustomVoiceManager";

    private boolean isStart;

    private CustomVoiceHelper mCustomVoiceHelper;
    private OnCustomDataListener onCustomDataListener = this::doCustomData;

    private final OnCustomDataHelper mCustomDataHelper = new OnCustomDataHelper();

    public static CustomVoiceManager3 getInstance() {
        return CustomVoiceManagerInstance.INSTANCE;
    }

    private static class CustomVoiceManagerInstance {
        private final static CustomVoiceManager3 INSTANCE = new CustomVoiceManager3();
    }

    private CustomVoiceManager3() {
    }

    public synchronized boolean isStart() {
        return isStart;
    }

    public void checkToStart() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !isStart) {
            start();
        }
    }

    /**
     * isStart is read here without the lock, but stop needs no guard because a null helper is
     * skipped.
     */
    public void checkToStop() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && isStart) {
            stop();
        }
    }

    /**
     * isStart is set before the old helper is stopped; all of this runs under the lock, so callers
     * of isStart() see only the final state.
     */
    public synchronized void start() {
        MLog.d(PARENT_TAG, TAG, "start: isStart: " + isStart);
        isStart = true;
        if (mCustomVoiceHelper != null) {
            mCustomVoiceHelper.stopAudioRecord();
        }
        // A new helper is built on every call; the previous one was stopped above, so within this
        // class only one helper records at a time.
        mCustomVoiceHelper = new CustomVoiceHelper();
        mCustomVoiceHelper.setOnCustomDataListener(onCustomDataListener);
        mCustomVoiceHelper.start();
    }

    public synchronized void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: isStart: " + isStart);
        isStart = false;
        if (mCustomVoiceHelper != null) {
            mCustomVoiceHelper.stopAudioRecord();
            mCustomVoiceHelper = null;
        }
    }

    /**
     * Like stop(), this also stops mCustomVoiceHelper. Afterwards checkToStop() does nothing
     * because isStart is false.
     */
    public synchronized void clearAll() {
        // Recording stops before the listeners are dropped, the reverse of the order in
        // CustomVoiceManager.clearAll.
        stop();
        mCustomDataHelper.clearListenerList();
    }

    public void doCustomData(int dataLength, byte[] data) {
        mCustomDataHelper.doCustomData(dataLength, data);
    }

    public void addCustomDataListener(OnCustomDataHelper.OnCustomDataListener listener) {
        mCustomDataHelper.addCustomDataListener(listener);
    }

    public void removeCustomDataListener(OnCustomDataHelper.OnCustomDataListener listener) {
        mCustomDataHelper.removeCustomDataListener(listener);
    }
}
