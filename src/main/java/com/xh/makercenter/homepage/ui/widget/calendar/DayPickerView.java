package com.xh.makercenter.homepage.ui.widget.calendar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A day picker: a vertical list of months (SimpleMonthAdapter) in which a range of days is chosen.
 */
public class DayPickerView extends RecyclerView {

    private SimpleMonthAdapter adapter;

    /**
     * The months shown (from yearStart/monthStart, monthStart 0 for January, monthCount of them),
     * the least and most days of a range and the range chosen before (may be null).
     */
    public static class DataModel {
        public int yearStart;
        public int monthStart;
        public int monthCount;
        public int leastDaysNum;
        public int mostDaysNum;
        public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays;
    }

    public DayPickerView(Context context) {
        this(context, null);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void setParameter(DataModel dataModel, DatePickerController controller) {
        adapter = new SimpleMonthAdapter(getContext(), dataModel, controller);
        setAdapter(adapter);
        SimpleMonthAdapter.CalendarDay first = adapter.getSelectedDays().getFirst();
        if (first != null) {
            int position = (first.year - dataModel.yearStart) * 12 + first.month - dataModel.monthStart;
            if (position > 0 && position < dataModel.monthCount) {
                scrollToPosition(position);
            }
        }
    }

    /**
     * The range chosen (null before setParameter).
     */
    public SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> getRangeDays() {
        return adapter == null ? null : adapter.getSelectedDays();
    }
}
