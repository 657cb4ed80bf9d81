package com.xh.common.util;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String[] WEEK_DAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /** Formatter of getDate2LStr2 and getDate2SStr2, which set its pattern on each call. */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

    /**
     * Whole weeks from the week of {@code from} to the week of {@code date}, weeks starting on
     * Monday: 0 in the same week, 1 in the next, -1 in the one before.
     */
    public static int getDatePoorWeek(DateTime date, DateTime from) {
        LocalDate dateMonday = date.toLocalDate().withDayOfWeek(1);
        LocalDate fromMonday = from.toLocalDate().withDayOfWeek(1);
        return Weeks.weeksBetween(fromMonday, dateMonday).getWeeks();
    }

    /** Date and time, e.g. 2024-05-06 09:30:00. */
    public static String getDate2LStr2(Date date) {
        simpleDateFormat.applyPattern("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /** Date only, e.g. 2024-05-06. */
    public static String getDate2SStr2(Date date) {
        simpleDateFormat.applyPattern("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    /** Clock time, e.g. 09:30. */
    public static String getHourAndMinutes(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
    }

    /** A length in minutes as hours and minutes: 45 gives 45分钟, 60 gives 1小时, 90 gives 1小时30分钟. */
    public static String getHourAndMinutesStr(int minutes) {
        int hours = minutes / 60;
        int rest = minutes % 60;
        if (hours == 0) {
            return rest + "分钟";
        }
        return rest == 0 ? hours + "小时" : hours + "小时" + rest + "分钟";
    }

    /** The day of the week, e.g. 周一. */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }
}
