package com.xh.hoverbtntea.view.base;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The listeners of one floating button's status: each hears every status the button is given,
 * with the button itself (the mutex rules decide from it which buttons stay enabled).
 */
public class OnBtnStatusHelper {

    public interface OnBtnStatusListener {
        void onStatus(BaseBtnView.BtnStatus status, BaseBtnView view);
    }

    /**
     * Told before a button opens its tool from a click (true: it is about to open).
     */
    public interface OnBtnBeforeStatusListener {
        void onBeforeStatus(boolean isOpen);
    }

    private final List<OnBtnStatusListener> mListeners = new CopyOnWriteArrayList<>();

    public void addListener(OnBtnStatusListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnBtnStatusListener listener) {
        mListeners.remove(listener);
    }

    public void doStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        for (OnBtnStatusListener listener : mListeners) {
            listener.onStatus(status, view);
        }
    }
}
