package com.xh.makercenter.homepage.ui.widget.calendar;

import java.util.List;

/**
 * What the day picker reports: a tapped day, a completed range and a refused choice.
 */
public interface DatePickerController {

    /**
     * Why a choice was refused.
     */
    enum FailEven {
        /** The range holds a day that can't be chosen. */
        CONTAIN_NO_SELECTED,
        /** The range holds a day before today. */
        CONTAIN_INVALID,
        /** The range is shorter than the least number of days. */
        NO_REACH_LEAST_DAYS,
        /** The range is longer than the most number of days. */
        NO_REACH_MOST_DAYS,
        /** The end day is before the start day. */
        END_MT_START
    }

    void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay);

    void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays);

    void alertSelectedFail(FailEven failEven);
}
