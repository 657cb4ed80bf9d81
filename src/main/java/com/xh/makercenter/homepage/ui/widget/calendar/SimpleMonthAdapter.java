/*
 * Builds each month row in code as a title over a seven-column grid of day cells, and keeps the
 * one chosen range in a SelectedDays shared with the DataModel it was given, so the picker and the
 * model read the same object. Binding a row works out its month from the model's start plus the
 * position and colours each day as past, in range or plain. A tap runs onDayClick, which checks
 * the day against today, the range's start and the least and most lengths, reports to the
 * controller, updates the range and redraws every row.
 */
package com.xh.makercenter.homepage.ui.widget.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The months of the day picker, one row each: the month's title over its days, Monday first.
 * A first tap starts a range, a second one ends it (a tap on the start day chooses that day
 * alone); a tap after a finished range starts a new one. Days before today can't be chosen.
 */
public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder> {

    private static final long DAY_MILLIS = 86400000L;
    private static final int COLOR_SELECTED = 0xFF4A90E2;
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_INVALID = 0xFFCCCCCC;

    private final Context context;
    private final DayPickerView.DataModel dataModel;
    private final DatePickerController controller;
    private final SelectedDays<CalendarDay> selectedDays;
    private final CalendarDay today;

    public SimpleMonthAdapter(Context context, DayPickerView.DataModel dataModel, DatePickerController controller) {
        this.context = context;
        this.dataModel = dataModel;
        this.controller = controller;
        // The model's own SelectedDays object is adopted, not copied, so a range chosen before
        // shows at once and later taps change the model's object too; only a null one is replaced
        // by a new empty range.
        this.selectedDays = dataModel.selectedDays != null ? dataModel.selectedDays : new SelectedDays<CalendarDay>();
        Calendar now = Calendar.getInstance();
        // Taken once at construction, so the limit for past days stays this date for the adapter's
        // life.
        this.today = new CalendarDay(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    public SelectedDays<CalendarDay> getSelectedDays() {
        return selectedDays;
    }

    @Override
    public int getItemCount() {
        return dataModel.monthCount;
    }

    @NonNull
    @Override
    public MonthHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout month = new LinearLayout(context);
        month.setOrientation(LinearLayout.VERTICAL);
        month.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(COLOR_DAY);
        title.setTextSize(16);
        month.addView(title);
        GridLayout days = new GridLayout(context);
        days.setColumnCount(7);
        month.addView(days);
        return new MonthHolder(month, title, days);
    }

    @Override
    public void onBindViewHolder(@NonNull MonthHolder holder, int position) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time, so the date is exactly the 1st; add(MONTH, position)
        // rolls over years, e.g. monthStart 10 (November) and position 3 give February of the next
        // year.
        calendar.clear();
        calendar.set(dataModel.yearStart, dataModel.monthStart, 1);
        calendar.add(Calendar.MONTH, position);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        holder.title.setText(year + "年" + (month + 1) + "月");
        // Rows are recycled, so the previous month's cells are removed before this month's are
        // added.
        holder.days.removeAllViews();
        int cellWidth = context.getResources().getDisplayMetrics().widthPixels / 16;
        // Monday first: blank cells before the first day
        int blanks = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < blanks; i++) {
            holder.days.addView(cell(""), cellParams(cellWidth));
        }
        // The real length of this month, so February gets 28 or 29 days by year.
        int dayCount = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int day = 1; day <= dayCount; day++) {
            final CalendarDay calendarDay = new CalendarDay(year, month, day);
            TextView cell = cell(String.valueOf(day));
            cell.setTag(calendarDay);
            // The past check comes first, so a past day inside a restored range still shows grey
            // rather than selected.
            if (calendarDay.compareTo(today) < 0) {
                cell.setTextColor(COLOR_INVALID);
            } else if (isSelected(calendarDay)) {
                cell.setTextColor(Color.WHITE);
                cell.setBackgroundColor(COLOR_SELECTED);
            } else {
                cell.setTextColor(COLOR_DAY);
            }
            // Past days get a listener too; they are refused in onDayClick, not here.
            cell.setOnClickListener(v -> onDayClick(calendarDay));
            holder.days.addView(cell, cellParams(cellWidth));
        }
    }

    private TextView cell(String text) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    /**
     * Square cells, the same size both ways; onBindViewHolder passes one sixteenth of the screen
     * width.
     */
    private static GridLayout.LayoutParams cellParams(int width) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = width;
        params.height = width;
        return params;
    }

    /**
     * With only a start chosen just that day is marked; with both ends every day from first to
     * last inclusive is.
     */
    private boolean isSelected(CalendarDay day) {
        CalendarDay first = selectedDays.getFirst();
        if (first == null) {
            return false;
        }
        CalendarDay last = selectedDays.getLast();
        if (last == null) {
            return day.equals(first);
        }
        return day.compareTo(first) >= 0 && day.compareTo(last) <= 0;
    }

    private void onDayClick(CalendarDay day) {
        // A past day is refused with CONTAIN_INVALID and changes nothing; after this the
        // controller hears of the tap even if a check below then refuses it.
        if (day.compareTo(today) < 0) {
            alert(DatePickerController.FailEven.CONTAIN_INVALID);
            return;
        }
        if (controller != null) {
            controller.onDayOfMonthSelected(day);
        }
        CalendarDay first = selectedDays.getFirst();
        // No start yet, or a finished range: this tap begins a new range and drops the old end.
        if (first == null || selectedDays.getLast() != null) {
            selectedDays.setFirst(day);
            selectedDays.setLast(null);
        } else if (day.compareTo(first) < 0) {
            alert(DatePickerController.FailEven.END_MT_START);
            return;
        } else {
            // Both ends count: a start on Jan 30 and an end on Feb 2 give 4 days; tapping the
            // start again gives 1, which passes only when leastDaysNum is at most 1.
            List<CalendarDay> range = daysBetween(first, day);
            if (range.size() < dataModel.leastDaysNum) {
                alert(DatePickerController.FailEven.NO_REACH_LEAST_DAYS);
                return;
            }
            if (range.size() > dataModel.mostDaysNum) {
                alert(DatePickerController.FailEven.NO_REACH_MOST_DAYS);
                return;
            }
            // Only a range within both bounds is stored and sent to the controller as the list of
            // all its days.
            selectedDays.setLast(day);
            if (controller != null) {
                controller.onDateRangeSelected(range);
            }
        }
        // The whole list is redrawn since a range can span several month rows; refused taps return
        // before this and redraw nothing.
        notifyDataSetChanged();
    }

    private void alert(DatePickerController.FailEven failEven) {
        if (controller != null) {
            controller.alertSelectedFail(failEven);
        }
    }

    /**
     * Steps one day at a time with Calendar so month and year ends roll over; the result is empty
     * when first is after last.
     */
    private static List<CalendarDay> daysBetween(CalendarDay first, CalendarDay last) {
        List<CalendarDay> days = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(first.year, first.month, first.day);
        CalendarDay day = first;
        while (day.compareTo(last) <= 0) {
            days.add(day);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            day = new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        return days;
    }

    static class MonthHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final GridLayout days;

        MonthHolder(LinearLayout itemView, TextView title, GridLayout days) {
            super(itemView);
            this.title = title;
            this.days = days;
        }
    }

    /**
     * A day: year, month (0 for January, as in Calendar) and day of the month.
     */
    public static class CalendarDay implements Comparable<CalendarDay> {
        public int year;
        public int month;
        public int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * The start of the day, local time.
         */
        public Date getDate() {
            // clear() zeroes the time fields, so the Date is midnight local time of that day.
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month, day);
            return calendar.getTime();
        }

        @Override
        public int compareTo(CalendarDay other) {
            // Orders by year, then month, then day; this is what the today check and the range
            // bounds rely on.
            if (year != other.year) {
                return year < other.year ? -1 : 1;
            }
            if (month != other.month) {
                return month < other.month ? -1 : 1;
            }
            return Integer.compare(day, other.day);
        }

        @Override
        public boolean equals(Object o) {
            // Equal when year, month and day all match, in line with compareTo; hashCode uses the
            // same three fields, so equal days hash alike.
            return o instanceof CalendarDay && compareTo((CalendarDay) o) == 0;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }

    /**
     * The chosen range: its first and last day (last null while only the first is chosen).
     */
    public static class SelectedDays<K> {
        private K first;
        private K last;

        public K getFirst() {
            return first;
        }

        public void setFirst(K first) {
            this.first = first;
        }

        public K getLast() {
            return last;
        }

        public void setLast(K last) {
            this.last = last;
        }
    }
}
