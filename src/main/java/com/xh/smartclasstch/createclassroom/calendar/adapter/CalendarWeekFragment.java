/*
 * Builds one week of the time picker in code as seven day cells, Monday first, from the Monday and
 * selected-day millis passed as arguments. A tap on today or a later day broadcasts that day's
 * start through ContextMessage. Every live week page, this one included, receives the same message
 * in onMessage and recolours its cells, so the new choice is marked wherever it falls. The
 * listener is added when the view is made and removed when the view is destroyed.
 */
package com.xh.smartclasstch.createclassroom.calendar.adapter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xh.common.util.ContextMessage;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * A week of the time picker: its seven days, Monday first. A tap on a day from today on chooses
 * it (message "action_create_class_check_change" with the day's start as DateTime); every week
 * page marks the day chosen last.
 */
public class CalendarWeekFragment extends Fragment implements ContextMessage.IMessageListener {

    /**
     * Labels run Monday to Sunday; index i matches monday.plusDays(i).
     */
    private static final String[] WEEK_DAYS = {"一", "二", "三", "四", "五", "六", "日"};
    private static final int COLOR_SELECTED = 0xFF4A90E2;
    private static final int COLOR_DAY = 0xFF333333;
    private static final int COLOR_INVALID = 0xFFCCCCCC;

    /**
     * Holds the row of cells; it stays null until onCreateView runs, which onMessage checks before
     * recolouring.
     */
    private LinearLayout days;
    private LocalDate selected;

    /**
     * Both arguments are epoch millis: the Monday that starts this week and the day chosen last.
     */
    static CalendarWeekFragment newInstance(long monday, long selected) {
        CalendarWeekFragment fragment = new CalendarWeekFragment();
        Bundle args = new Bundle();
        args.putLong("monday", monday);
        args.putLong("selected", selected);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        selected = new DateTime(requireArguments().getLong("selected")).toLocalDate();
        days = new LinearLayout(getContext());
        days.setOrientation(LinearLayout.HORIZONTAL);
        LocalDate monday = new DateTime(requireArguments().getLong("monday")).toLocalDate();
        for (int i = 0; i < 7; i++) {
            final LocalDate day = monday.plusDays(i);
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setText(WEEK_DAYS[i] + "\n" + day.getDayOfMonth());
            // Each cell keeps its LocalDate so showSelected can compare against it later.
            cell.setTag(day);
            cell.setOnClickListener(v -> {
                // Past days ignore taps. isBefore is false for today itself, so today can still be
                // chosen.
                if (!day.isBefore(LocalDate.now())) {
                    ContextMessage.sendMsg("action_create_class_check_change", day.toDateTimeAtStartOfDay());
                }
            });
            days.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        showSelected();
        // The listener is added only after the cells exist, and onDestroyView removes it, so a
        // page whose view is gone stops reacting.
        ContextMessage.addMessageListener(this);
        return days;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContextMessage.removeMessageListener(this);
    }

    @Override
    public void onMessage(String key, Object data) {
        if ("action_create_class_check_change".equals(key) && days != null) {
            selected = ((DateTime) data).toLocalDate();
            showSelected();
        }
    }

    private void showSelected() {
        LocalDate today = LocalDate.now();
        for (int i = 0; i < days.getChildCount(); i++) {
            TextView cell = (TextView) days.getChildAt(i);
            LocalDate day = (LocalDate) cell.getTag();
            // Comparing LocalDate values ignores the time of day: a choice at 10:30 still matches
            // that day's cell.
            boolean isSelected = day.equals(selected);
            cell.setBackgroundColor(isSelected ? COLOR_SELECTED : Color.TRANSPARENT);
            // The chosen day shows white on blue, days before today are grey, and the others are
            // dark.
            cell.setTextColor(isSelected ? Color.WHITE : day.isBefore(today) ? COLOR_INVALID : COLOR_DAY);
        }
    }
}
