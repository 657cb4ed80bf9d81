package com.xh.moduleconfig.audioanswer;

import com.xh.business_module.arouter.OnAudioAnswerListener;
import com.xh.common.log.HLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The teacher's audio answer (音答): its status, 1 not started, 2 started, 3 started with its panel
 * hidden, told to its listeners at each change. Starting it and showing it again both make it
 * started; closing it ends it.
 */
public class AudioAnswerModuleManager {

    private static final String TAG = "AudioAnswerModuleManager";
    public static final int STATUS_CLOSED = 1;
    public static final int STATUS_STARTED = 2;

    private static final AudioAnswerModuleManager INSTANCE = new AudioAnswerModuleManager();

    private final List<OnAudioAnswerListener> mListeners = new CopyOnWriteArrayList<>();
    private int mStatus = STATUS_CLOSED;

    public static AudioAnswerModuleManager getInstance() {
        return INSTANCE;
    }

    private AudioAnswerModuleManager() {
    }

    /**
     * The teacher's side starts with the audio answer not started.
     */
    public void teaInit() {
        mStatus = STATUS_CLOSED;
    }

    public void requestToStart() {
        changeStatus(STATUS_STARTED);
    }

    public void requestToClose() {
        changeStatus(STATUS_CLOSED);
    }

    public void requestToShow() {
        changeStatus(STATUS_STARTED);
    }

    public void addAudioAnswerListener(OnAudioAnswerListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeAudioAnswerListener(OnAudioAnswerListener listener) {
        mListeners.remove(listener);
    }

    private void changeStatus(int status) {
        HLog.d(TAG, "changeStatus: " + mStatus + " -> " + status);
        mStatus = status;
        for (OnAudioAnswerListener listener : mListeners) {
            listener.onStatusChange(status);
        }
    }
}
