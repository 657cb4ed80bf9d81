// Stand-in for the SingleDateAndTimePicker library (com.github.florent37.singledateandtimepicker),
// which no registry serves: an hour wheel and a minute wheel that pick the time of day of a date,
// kept at or after an optional minimum date.
package com.github.florent37.singledateandtimepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SingleDateAndTimePicker extends LinearLayout {

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final Calendar mDate = Calendar.getInstance();
    private Date mMinDate;
    private boolean mIsAmPm;
    private final Paint mSelectorPaint = new Paint();
    private final List<OnDateChangedListener> mListeners = new ArrayList<>();

    public SingleDateAndTimePicker(Context context) {
        this(context, null);
    }

    public SingleDateAndTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setWillNotDraw(false);
        mSelectorPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mSelectorPaint.setColor(0xFFCCCCCC);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);

        mHourPicker = new NumberPicker(context);
        mHourPicker.setMinValue(0);
        mHourPicker.setMaxValue(23);
        mMinutePicker = new NumberPicker(context);
        mMinutePicker.setMinValue(0);
        mMinutePicker.setMaxValue(59);
        String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        mMinutePicker.setDisplayedValues(minutes);
        updateHourLabels();
        addView(mHourPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(mMinutePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        NumberPicker.OnValueChangeListener onWheel = (picker, oldVal, newVal) -> {
            mDate.set(Calendar.HOUR_OF_DAY, mHourPicker.getValue());
            mDate.set(Calendar.MINUTE, mMinutePicker.getValue());
            keepAtOrAfterMinDate();
            notifyDateChanged();
        };
        mHourPicker.setOnValueChangedListener(onWheel);
        mMinutePicker.setOnValueChangedListener(onWheel);
        showDate();
    }

    /**
     * The colour of the two lines around the selected row.
     */
    public void setSelectorColor(int color) {
        mSelectorPaint.setColor(color);
        invalidate();
    }

    /**
     * Shows this date (to the minute) without telling the listeners.
     */
    public void setDefaultDate(Date date) {
        mDate.setTime(date);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
        showDate();
    }

    /**
     * The earliest date that can be picked, or null for none; checkPickersMinMax applies it.
     */
    public void setMinDate(Date minDate) {
        mMinDate = minDate;
    }

    /**
     * Moves a picked date that lies before the minimum date up to it, and tells the listeners.
     */
    public void checkPickersMinMax() {
        if (keepAtOrAfterMinDate()) {
            notifyDateChanged();
        }
    }

    /**
     * true labels the hours 12 AM to 11 PM, false 00 to 23.
     */
    public void setIsAmPm(boolean isAmPm) {
        mIsAmPm = isAmPm;
        updateHourLabels();
    }

    public void addOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    private boolean keepAtOrAfterMinDate() {
        if (mMinDate == null || !mDate.getTime().before(mMinDate)) {
            return false;
        }
        mDate.setTime(mMinDate);
        mDate.set(Calendar.SECOND, 0);
        mDate.set(Calendar.MILLISECOND, 0);
        if (mDate.getTime().before(mMinDate)) {
            // The minimum lies inside a minute; the first whole minute after it.
            mDate.add(Calendar.MINUTE, 1);
        }
        showDate();
        return true;
    }

    private void showDate() {
        mHourPicker.setValue(mDate.get(Calendar.HOUR_OF_DAY));
        mMinutePicker.setValue(mDate.get(Calendar.MINUTE));
    }

    private void updateHourLabels() {
        String[] hours = new String[24];
        for (int h = 0; h < 24; h++) {
            if (mIsAmPm) {
                hours[h] = (h % 12 == 0 ? 12 : h % 12) + (h < 12 ? " AM" : " PM");
            } else {
                hours[h] = String.format(Locale.getDefault(), "%02d", h);
            }
        }
        mHourPicker.setDisplayedValues(hours);
    }

    private void notifyDateChanged() {
        Date date = mDate.getTime();
        String displayed = mHourPicker.getDisplayedValues()[mHourPicker.getValue()] + ":"
                + mMinutePicker.getDisplayedValues()[mMinutePicker.getValue()];
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged(displayed, date);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lines above and below the middle third, where the wheels show the selected row.
        float top = getHeight() / 3f;
        float bottom = getHeight() * 2 / 3f;
        canvas.drawLine(0, top, getWidth(), top, mSelectorPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mSelectorPaint);
    }

    public interface OnDateChangedListener {
        /**
         * @param displayed the picked time as shown, e.g. "09:30"
         */
        void onDateChanged(String displayed, Date date);
    }
}
