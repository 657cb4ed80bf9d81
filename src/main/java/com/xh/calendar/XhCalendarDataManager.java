package com.xh.calendar;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Which days of the calendar have classrooms. Each day's class list reports it when it has
 * loaded (callbackLocalDate); the calendar listens to mark those days.
 */
public class XhCalendarDataManager {

    public interface OnCalendarDataListener {
        void onLocalDateData(LocalDate localDate, boolean hasData);
    }

    private static final XhCalendarDataManager INSTANCE = new XhCalendarDataManager();

    private final Map<LocalDate, Boolean> dayHasData = new HashMap<>();
    private final List<OnCalendarDataListener> listeners = new ArrayList<>();

    public static XhCalendarDataManager getInstance() {
        return INSTANCE;
    }

    public void addOnCalendarDataListener(OnCalendarDataListener listener) {
        listeners.add(listener);
    }

    public void removeOnCalendarDataListener(OnCalendarDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * Whether the day has classrooms, as last reported; null when it has not been loaded.
     */
    public Boolean hasData(LocalDate localDate) {
        return dayHasData.get(localDate);
    }

    public void callbackLocalDate(LocalDate localDate, boolean hasData) {
        dayHasData.put(localDate, hasData);
        for (OnCalendarDataListener listener : new ArrayList<>(listeners)) {
            listener.onLocalDateData(localDate, hasData);
        }
    }
}
