package com.xh.business_module.arouter;

/**
 * The teacher's quick choice, as the other modules reach it: its life in a scene (init, clear,
 * clearAll), the sync scene it follows, its state and view listeners, and the requests that start,
 * close, show it and show or clear its statistics.
 */
public interface IQuickChoiceTeaManager {
    void init();

    void clear();

    void clearAll();

    void setSyncType(int syncType, String data);

    void addOnQuickChoiceStateListener(OnQuickChoiceStateListener listener);

    void addOnQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener);

    void removeQuickChoiceViewStatusListener(OnQuickChoiceViewStatusListener listener);

    void removeQuickChoiceStateListener(OnQuickChoiceStateListener listener);

    void requestToStart();

    void autoRequestToStart(boolean istakephoto, String quickChoiceNo, String quickChoicePairs);

    void requestToClose();

    void requestToShow();

    void checkStatisticShow(String answer);

    void clearStatistic();

    void requestForceToClose(boolean isCloseButton);
}
