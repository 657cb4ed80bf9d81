/*
 * A single shared hub through which other modules push quick choice events to the listeners that
 * subscribe. Each do-method calls the matching listener method on every listener, in the order
 * they were added, and dispatch runs over a copy of the list.
 */
package com.xh.business_module.arouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The events other modules raise for the teacher's quick choice: a sync scene entered with its
 * data, the statistics to show for an answer, the statistics to clear.
 */
public class OnQuickChoiceEventHelper {

    private static final OnQuickChoiceEventHelper INSTANCE = new OnQuickChoiceEventHelper();

    /**
     * addQuickChoiceEventListener keeps out null listeners and duplicates, so each listener hears
     * an event only once.
     */
    private final List<OnQuickChoiceEventListener> listeners = new ArrayList<>();

    public static OnQuickChoiceEventHelper getInstance() {
        return INSTANCE;
    }

    private OnQuickChoiceEventHelper() {
    }

    public void addQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeQuickChoiceEventListener(OnQuickChoiceEventListener listener) {
        listeners.remove(listener);
    }

    public void doSyncEnterWithInfo(int type, String data) {
        // Looping over a copy lets a listener add or remove listeners, itself included, during its
        // callback without a ConcurrentModificationException; such changes take effect from the
        // next event.
        for (OnQuickChoiceEventListener listener : new ArrayList<>(listeners)) {
            listener.onSyncEnterWithInfo(type, data);
        }
    }

    public void doCheckStatisticTeaShow(String data) {
        for (OnQuickChoiceEventListener listener : new ArrayList<>(listeners)) {
            listener.checkStatisticTeaShow(data);
        }
    }

    public void doClearStatistic() {
        for (OnQuickChoiceEventListener listener : new ArrayList<>(listeners)) {
            listener.clearStatistic();
        }
    }

    public interface OnQuickChoiceEventListener {
        void onSyncEnterWithInfo(int type, String data);

        void checkStatisticTeaShow(String data);

        void clearStatistic();
    }
}
