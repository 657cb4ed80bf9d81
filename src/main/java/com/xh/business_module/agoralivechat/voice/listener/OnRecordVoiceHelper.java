/*
 * Passes each step of a cloud voice recording to every registered listener. The code that runs the
 * acquire, start and stop requests calls doGetResource, doStartRecord and doStopRecord with the
 * outcome, and listeners hear it in the order they were added.
 */
package com.xh.business_module.agoralivechat.voice.listener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the cloud voice recording and tells each of them the outcome of the
 * acquire, start and stop requests.
 */
public class OnRecordVoiceHelper {

    /**
     * Copy-on-write means each dispatch loop walks a snapshot, so a listener that removes itself
     * in its callback neither throws nor makes the next one be skipped.
     */
    private final List<OnRecordVoiceListener> mListenerList = new CopyOnWriteArrayList<>();

    public void addRecordVoiceListener(OnRecordVoiceListener listener) {
        // Null and duplicate listeners are kept out, so a listener added twice is still told only
        // once.
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeRecordVoiceListener(OnRecordVoiceListener listener) {
        mListenerList.remove(listener);
    }

    public void clearListenerList() {
        mListenerList.clear();
    }

    public void doGetResource(boolean isSuccess, String msg, String resourceId) {
        for (OnRecordVoiceListener listener : mListenerList) {
            listener.onGetResource(isSuccess, msg, resourceId);
        }
    }

    public void doStartRecord(boolean isSuccess, String msg) {
        for (OnRecordVoiceListener listener : mListenerList) {
            listener.onStartRecord(isSuccess, msg);
        }
    }

    public void doStopRecord(boolean isSuccess, String msg, String fileList) {
        for (OnRecordVoiceListener listener : mListenerList) {
            listener.onStopRecord(isSuccess, msg, fileList);
        }
    }

    public interface OnRecordVoiceListener {
        void onGetResource(boolean isSuccess, String msg, String resourceId);

        void onStartRecord(boolean isSuccess, String msg);

        void onStopRecord(boolean isSuccess, String msg, String fileList);
    }
}
