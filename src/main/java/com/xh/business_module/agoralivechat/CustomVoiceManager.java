/*
 * Runs one shared audio-recording task and relays each captured buffer to the listeners held in
 * OnCustomDataHelper. start and stop are synchronized and guarded by isStart, so a repeated call
 * returns at once. The check methods act only when RoleJudgmentHelper's isYunKeTangApp returns
 * true.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.agoralivechat.custom.AudioRecordTask;
import com.xh.common.clientrole.RoleJudgmentHelper;

import frame.utils.MLog;

public class CustomVoiceManager {
    public static String PARENT_TAG = "Voice";
    private static final String TAG = "CustomVoiceManager";

    private boolean isStart;

    private AudioRecordTask mAudioRecordTask;
    /**
     * Bound once, so every task built in start hands its buffers to doCustomData.
     */
    private AudioRecordTask.OnAudioDataListener onCustomDataListener = this::doCustomData;

    private final OnCustomDataHelper mCustomDataHelper = new OnCustomDataHelper();

    public static CustomVoiceManager getInstance() {
        return CustomVoiceManagerInstance.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialization ensures only one is built.
     */
    private static class CustomVoiceManagerInstance {
        private final static CustomVoiceManager INSTANCE = new CustomVoiceManager();
    }

    private CustomVoiceManager() {
    }

    public synchronized boolean isStart() {
        return isStart;
    }

    public void checkToStart() {
        // isStart is read here without the lock. start re-checks it under the lock, so a second
        // racing call returns early.
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && !isStart) {
            start();
        }
    }

    public void checkToStop() {
        if (RoleJudgmentHelper.getInstance().isYunKeTangApp() && isStart) {
            stop();
        }
    }

    public synchronized void start() {
        MLog.d(PARENT_TAG, TAG, "start: isStart: " + isStart);
        if (isStart) {
            return;
        }
        isStart = true;
        // Stops any task left over before replacing it, so the old task does not keep recording
        // next to the new one.
        if (mAudioRecordTask != null) {
            mAudioRecordTask.stop();
        }
        mAudioRecordTask = new AudioRecordTask();
        mAudioRecordTask.setOnAudioDataListener(onCustomDataListener);
        mAudioRecordTask.start();
    }

    public synchronized void stop() {
        MLog.d(PARENT_TAG, TAG, "stop: isStart: " + isStart);
        if (!isStart) {
            return;
        }
        isStart = false;
        if (mAudioRecordTask != null) {
            mAudioRecordTask.stop();
            mAudioRecordTask = null;
        }
    }

    public synchronized void clearAll() {
        mCustomDataHelper.clearListenerList();
        // stop() resets isStart itself and releases the running record task
        stop();
    }

    /**
     * Entry point for audio buffers; dataLength and the array are passed through unchanged.
     */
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
