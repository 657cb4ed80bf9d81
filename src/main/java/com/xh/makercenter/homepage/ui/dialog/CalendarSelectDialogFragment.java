/*
 * Shows a date picker in a dialog. The picker covers twelve months from the current month and
 * starts from a selection passed to the constructor. initView finds the views, wires the close
 * icon and configures the picker through initData. The picker's controller only logs single picks
 * and range picks, and shows a toast when a selection fails. On any dismissal, onDismiss copies
 * the picker's current range into the stored field and passes it to the callback if one was set,
 * so the callback must be registered before the dialog closes.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.LLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.ui.widget.calendar.DatePickerController;
import com.xh.makercenter.homepage.ui.widget.calendar.DayPickerView;
import com.xh.makercenter.homepage.ui.widget.calendar.SimpleMonthAdapter;
import com.xh.smartclasstch.R;

import java.util.Calendar;
import java.util.List;

/**
 * Dialog封装的日历空间
 */
public class CalendarSelectDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Null until initView runs, so onDismiss checks it before reading the selection.
     */
    private DayPickerView dayPickerView;
    private ImageView ivClose;
    /**
     * Seeds the picker. It is replaced by the picker's range in onDismiss and that value is what
     * the callback receives. It stays null when the no-argument constructor is used.
     */
    private SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays;
    private ICalendarSelectCallback iCalendarSelectCallback;

    /**
     * Leaves the selection null, so the picker opens with no preset days.
     */
    public CalendarSelectDialogFragment() {
    }

    /**
     * A fragment the system recreates goes through the no-argument constructor, so this selection
     * is not restored in that case.
     */
    public CalendarSelectDialogFragment(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> calendarDaySelectedDays) {
        this.calendarDaySelectedDays = calendarDaySelectedDays;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_calendar_select;
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void initView() {
        dayPickerView = generateFindViewById(R.id.dpv_calendar);
        ivClose = generateFindViewById(R.id.iv_close);
        ivClose.setOnClickListener(this::onClick);
        // Must run after the lookups, because initData calls setParameter on dayPickerView.
        initData();
    }

    private void initData() {
        DayPickerView.DataModel dataModel = new DayPickerView.DataModel();
        dataModel.yearStart = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0) and is passed to the picker unchanged.
        dataModel.monthStart = Calendar.getInstance().get(Calendar.MONTH);
        dataModel.monthCount = 12;//设定最多可以选择12个月内的日期
        dataModel.leastDaysNum = 1;//设定日期多选时，最少需要选择的天数
        dataModel.mostDaysNum = 365;//设定日期多选时，最多可以选择的天数
        dataModel.selectedDays = calendarDaySelectedDays;
        dayPickerView.setParameter(dataModel, new DatePickerController() {
            @Override
            public void onDayOfMonthSelected(SimpleMonthAdapter.CalendarDay calendarDay) {//返回单个点击选择的日期
                // Year, month and day are joined with no separators, so the logged digits run
                // together.
                LLog.d("devtag", "onDayOfMonthSelected:" + calendarDay.year + calendarDay.month + calendarDay.day);
            }

            @Override
            public void onDateRangeSelected(List<SimpleMonthAdapter.CalendarDay> selectedDays) {//返回日期多选时选择的日期列表
                LLog.d("devtag", "onDateRangeSelected:" + selectedDays.size());
            }

            @Override
            public void alertSelectedFail(DatePickerController.FailEven failEven) {//日期选择出错时将回调
                ToastUtils.showLong(getFailStr(failEven));
            }
        });
    }

    /**
     * Maps each known FailEven to a fixed message. Any other value, including null, falls through
     * to the generic message.
     */
    private String getFailStr(DatePickerController.FailEven failEven) {
        String content = "";
        if (failEven == DatePickerController.FailEven.CONTAIN_NO_SELECTED) {
            content = "日期被占用";
        } else if (failEven == DatePickerController.FailEven.CONTAIN_INVALID) {
            content = "所选日期范围内有无效的日期";
        } else if (failEven == DatePickerController.FailEven.NO_REACH_LEAST_DAYS) {
            content = "所选的日期范围小于最小限制";
        } else if (failEven == DatePickerController.FailEven.NO_REACH_MOST_DAYS) {
            content = "所选日期范围大于最大限制";
        } else if (failEven == DatePickerController.FailEven.END_MT_START) {
            content = "结束日期不能在开始日期之前";
        } else {
            content = "日期选择错误";
        }
        return content;
    }

    @Override
    protected void netWorkChange(boolean netCanUse, int netType) {

    }

    @Override
    protected int getDialogWidth() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    protected int getDialogHeight() {
        return Utils.getDimension(R.dimen.dp_600);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dayPickerView != null) {
            // Replaces the stored selection with what the picker holds now, so the callback gets
            // the user's latest choice rather than the initial one.
            calendarDaySelectedDays = dayPickerView.getRangeDays();//获取当前日期选择控件选中日期列表
        }
        if (iCalendarSelectCallback != null) {
            // The value can be null when no picker view exists and no initial selection was given.
            iCalendarSelectCallback.onSelected(calendarDaySelectedDays);
        }
    }

    public ICalendarSelectCallback getiCalendarSelectCallback() {
        return iCalendarSelectCallback;
    }

    public void setiCalendarSelectCallback(ICalendarSelectCallback iCalendarSelectCallback) {
        this.iCalendarSelectCallback = iCalendarSelectCallback;
    }

    /**
     * 日期选择监听器
     */
    public interface ICalendarSelectCallback {
        /**
         * 日期选择列表回传
         *
         * @param selectedDays
         */
        void onSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> selectedDays);
    }
}
