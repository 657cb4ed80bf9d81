package com.xh.business_module.agoralivechat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of the captured PCM and hands each chunk to all of them. The record thread
 * calls doCustomData while listeners are added and removed from others, hence the copy-on-write list.
 */
public class OnCustomDataHelper {

    private final List<OnCustomDataListener> mListenerList = new CopyOnWriteArrayList<>();

    public void doCustomData(int dataLength, byte[] data) {
        for (OnCustomDataListener listener : mListenerList) {
            listener.onData(dataLength, data);
        }
    }

    public void addCustomDataListener(OnCustomDataListener listener) {
        if (listener != null && !mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void removeCustomDataListener(OnCustomDataListener listener) {
        mListenerList.remove(listener);
    }

    public void clearListenerList() {
        mListenerList.clear();
    }

    public interface OnCustomDataListener {
        void onData(int dataLength, byte[] data);
    }
}
