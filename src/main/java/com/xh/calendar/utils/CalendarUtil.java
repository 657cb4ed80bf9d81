package com.xh.calendar.utils;

import org.joda.time.LocalDate;

/**
 * Date helpers of the calendar.
 */
public class CalendarUtil {

    /**
     * The day (in the device's time zone) of an epoch-millisecond time.
     */
    public static LocalDate getLocalDate(long timeMillis) {
        return new LocalDate(timeMillis);
    }
}
