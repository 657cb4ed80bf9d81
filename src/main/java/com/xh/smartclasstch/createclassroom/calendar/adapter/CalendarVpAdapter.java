package com.xh.smartclasstch.createclassroom.calendar.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import org.joda.time.DateTime;

/**
 * The weeks of the time picker, one page each (CalendarWeekFragment): page 0 is this week, page n
 * the n-th week after it. Each page marks the day chosen last.
 */
public class CalendarVpAdapter extends FragmentStatePagerAdapter {

    private static final int WEEK_COUNT = 53;

    private final DateTime firstMonday = new DateTime().withTimeAtStartOfDay().withDayOfWeek(1);
    private DateTime selectDateTime;

    public CalendarVpAdapter(FragmentManager fragmentManager, DateTime selectDateTime) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.selectDateTime = selectDateTime;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return CalendarWeekFragment.newInstance(weekChange(position).getMillis(), selectDateTime.getMillis());
    }

    /**
     * The day chosen last; pages made from now on mark it.
     */
    public void setSelectDateTime(DateTime selectDateTime) {
        this.selectDateTime = selectDateTime;
    }

    @Override
    public int getCount() {
        return WEEK_COUNT;
    }

    /**
     * The Monday of the week on this page.
     */
    public DateTime weekChange(int position) {
        return firstMonday.plusWeeks(position);
    }
}
