/*
 * Shows a full-screen dialog where the user picks a class day from a week-paged calendar, a start
 * hour and minute from a wheel picker, and a duration in minutes from a seek bar. The chosen day
 * arrives as a ContextMessage, while the picker and seek bar update fields directly. Each change
 * recomputes startTime and endTime through changeTimeLongAndConfirmTime and refreshes the confirm
 * label. On confirm, the range is optionally checked by the server through TimeCheckHelper. It is
 * then stored in CreateClassroomTimeManager, handed to OnConfirmClickListener, and the dialog is
 * dismissed.
 */
package com.xh.smartclasstch.createclassroom.calendar;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.github.florent37.singledateandtimepicker.SingleDateAndTimePicker;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.SingleBtnDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.log.ZhLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.DateUtils;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.createclassroom.calendar.adapter.CalendarVpAdapter;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.smartclasstch.createclassroom.calendar.view.BubbleSeekBar;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.smartclasstch.createclassroom.helper.TimeCheckHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.DateTime;

/**
 * 创建和开始上课校验时间日历
 */
public class ClassRoomTimePickerDialog extends BaseDialogFragment implements ContextMessage.IMessageListener {
    private LinearLayout llConfirm;
    private ViewPager weekPager;
    private CalendarVpAdapter calendarVpAdapter;
    private TextView tvConfirm;
    private BubbleSeekBar seekBarTime;
    private TextView tvMaxTime, tvTimeLong;
    /**
     * 确定的开始时间和结束时间
     */
    private Date startTime, endTime;
    private SingleDateAndTimePicker singleDateAndTimePicker;
    /**
     * Index of the week page to open, measured in weeks between the restored day and today; it
     * stays 0 when no default value is passed.
     */
    private int currentPosition = 0;
    /**
     * Hour and minute taken from the wheel picker; setConfirmTime combines them with the day part
     * of selectDateTime.
     */
    private int selectHour, selectMinute;
    private TextView tvCurrentYearMonth;
    private OnConfirmClickListener confirmClickListener;
    private View ivClose;
    /**
     * Upper bound of the seek bar in minutes, used when the "maxTimeLong" argument is absent.
     */
    private static final int MAX_TIME_LONG = 180;
    /**
     * Lowest accepted duration in minutes, applied when a drag finishes and when a duration is
     * restored.
     */
    private final int MIN_CLASS_TIME_LONG = 10;
    /**
     * Day chosen in the calendar; only its date is used, because setConfirmTime replaces its hour,
     * minute, second and millisecond.
     */
    private DateTime selectDateTime;
    /**
     * Moment the dialog was created; it serves as "today" when deciding whether the picker needs a
     * lower time bound.
     */
    private DateTime defaultSelectDateTime = new DateTime();
    /**
     * Selected duration in minutes; it starts from the configured class length and is clamped to
     * the seek bar maximum in setViews.
     */
    private int selectProgress = ClassRoomConfig.getInstance().getClassTimeLong();
    /**
     * Minutes added to the current time to get the earliest start that can be picked on today's
     * date.
     */
    private static final int DEFAULT_AFTER_NOW = 14;
    private boolean isPreSetClass;//是否是预设课程
    /**
     * When true, confirming goes through a server time check before the result is delivered.
     */
    private boolean checkTime;
    private TimeCheckHelper checkHelper;
    private TextView tvTimeUnChange;
    private View clTimeLong, tvClear;
    private boolean showClearTime;
    /**
     * Start date passed in through "default_value"; it is replaced only when that argument exists.
     */
    private Date restoreStartDate = new Date();

    /**
     * These hooks configure the base dialog with no header view, no cancel by outside touch or
     * cancel flag, centered and full screen, using the time picker layout.
     */
    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDialogHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getRootViewLayout() {
        return R.layout.teacher_dialog_class_room_time_picker;
    }

    private String tag = getClass().getSimpleName();

    /**
     * Unregisters the listener that initListener added, so day-change messages stop reaching a
     * destroyed dialog.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ContextMessage.removeMessageListener(this);
    }

    /**
     * Views must be found before setViews reads them, and listeners are attached only after
     * setViews has applied the initial values.
     */
    @Override
    protected void initView() {
        checkHelper = new TimeCheckHelper();
        findViews();
        setViews();
        initListener();
    }

    @Override
    protected void netWorkChange(boolean connected, int type) {
    }

    private void findViews() {
        tvCurrentYearMonth = generateFindViewById(R.id.tv_current_month);
        weekPager = generateFindViewById(R.id.view_pager);
        singleDateAndTimePicker = generateFindViewById(R.id.single_day_picker);
        tvMaxTime = generateFindViewById(R.id.tv_max_time);
        seekBarTime = generateFindViewById(R.id.seek_bar_time);
        tvConfirm = generateFindViewById(R.id.tv_confirm);
        llConfirm = generateFindViewById(R.id.ll_confirm);
        ivClose = generateFindViewById(R.id.iv_close);
        tvTimeLong = generateFindViewById(R.id.tv_time_long);
        tvTimeUnChange = generateFindViewById(R.id.tv_class_time);
        tvClear = generateFindViewById(R.id.tv_clear);
        clTimeLong = generateFindViewById(R.id.cl_time_long);
    }


    private void setViews() {
        showClearTime = CreateClassroomTimeManager.getInstance().config.showClearTime();
        tvClear.setVisibility(showClearTime ? View.VISIBLE : View.GONE);
        singleDateAndTimePicker.setSelectorColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
        Bundle arguments = getArguments();
        // Example: with no "maxTimeLong" argument and a configured class length of 200, the
        // maximum is 180 and selectProgress is clamped to 180 below.
        int maxTimeLong = arguments.getInt("maxTimeLong", MAX_TIME_LONG);
        isPreSetClass = arguments.getBoolean("isPreSetClass", false);
        checkTime = arguments.getBoolean("checkTime", false);
        // A preset class replaces the maximum with the preset duration and uses it as the
        // selection; because this branch runs only for preset classes, the seek bar is always
        // disabled here.
        if (isPreSetClass) {
            maxTimeLong = ClassRoomConfig.getInstance().getPreSetClassTimeLong();
            selectProgress = maxTimeLong;
            seekBarTime.setEnabled(!isPreSetClass);
        }
        CalendarCallBackBean defaultValue = arguments.getParcelable("default_value");
        selectProgress = Math.min(maxTimeLong, selectProgress);
        seekBarTime.setMax(maxTimeLong);
        // One section per 5 minutes, so a 180-minute maximum gives 36 sections.
        seekBarTime.setSectionCount(maxTimeLong / 5);
        // Preset classes show the fixed duration text instead of the maximum hint.
        if (isPreSetClass) {
            tvMaxTime.setVisibility(View.GONE);
            tvTimeUnChange.setText(String.format(getString(R.string.class_max_time_stand_str), selectProgress));
        } else {
            tvMaxTime.setVisibility(View.VISIBLE);
            tvMaxTime.setText(String.format(getString(R.string.class_max_time_str), maxTimeLong));
        }
        HLog.d(tag, "maxTimeLong=" + maxTimeLong + ",selectProgress=" + selectProgress);
        // Restores a previous choice, covering day, hour and minute, duration, week page and
        // picker default.
        if (defaultValue != null) {
            restoreStartDate = defaultValue.getStartDate();
            selectDateTime = new DateTime(restoreStartDate.getTime());
            selectHour = selectDateTime.getHourOfDay();
            selectMinute = selectDateTime.getMinuteOfHour();
            singleDateAndTimePicker.setDefaultDate(restoreStartDate);
            Date endDate = defaultValue.getEndDate();
            // The restored duration is the span between the passed start and end dates, kept
            // within the seek bar's range. A preset class keeps its preset duration.
            if (!isPreSetClass && endDate != null) {
                int restoredMinutes = (int) ((endDate.getTime() - restoreStartDate.getTime()) / 60000L);
                // Example: a start of 9:00 and an end of 9:05 give 5 minutes, which is raised to
                // 10; a span of 240 minutes with a maximum of 180 is cut to 180.
                selectProgress = Math.min(maxTimeLong, Math.max(MIN_CLASS_TIME_LONG, restoredMinutes));
            }
            seekBarTime.setProgress(selectProgress);
            changeTimeLongAndConfirmTime();
            currentPosition = DateUtils.getDatePoorWeek(selectDateTime, defaultSelectDateTime);
            DateUtils.simpleDateFormat = new SimpleDateFormat();
            HLog.v(tag, "传入进来的开始日期：" + DateUtils.getDate2LStr2(restoreStartDate));
            HLog.v(tag, "传入进来的结束日期：" + DateUtils.getDate2LStr2(endDate));
            // When the restored day is today, starts earlier than now plus DEFAULT_AFTER_NOW
            // minutes cannot be picked; other days get no lower bound here.
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())) {
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            }
        } else {
            // Without a default value, the dialog starts on today with the picker bounded from now
            // plus DEFAULT_AFTER_NOW minutes.
            setTimeLong(selectProgress);
            seekBarTime.setProgress(selectProgress);
            selectDateTime = defaultSelectDateTime;
            singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            singleDateAndTimePicker.checkPickersMinMax();
        }
        // The header shows the year and month of the Monday of the selected week.
        setTopYearMonthDate(selectDateTime.withDayOfWeek(1));
        singleDateAndTimePicker.setIsAmPm(false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        calendarVpAdapter = new CalendarVpAdapter(childFragmentManager, selectDateTime);
        weekPager.setOffscreenPageLimit(2);
        weekPager.setAdapter(calendarVpAdapter);
        weekPager.setCurrentItem(currentPosition);
        // The duration row follows the same config flag that changeTimeLongAndConfirmTime uses to
        // choose between the start-and-end text and the start-only text.
        clTimeLong.setVisibility(CreateClassroomTimeManager.getInstance().config.showTimeLong() ? View.VISIBLE : View.GONE);
    }

    private void initListener() {
        weekPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The header tracks the year and month of the DateTime the adapter returns for the
                // newly shown week.
                DateTime dateTime = calendarVpAdapter.weekChange(position);
                setTopYearMonthDate(dateTime);
            }
        });
        // Day taps in the calendar reach onMessage through this registration.
        ContextMessage.addMessageListener(this);
        seekBarTime.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // While dragging, only multiples of 5 refresh the duration label; selectProgress
                // itself changes only when the drag finishes.
                if (progress % 5 == 0) {
                    setTimeLong(progress);
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // A final value below 10 snaps back to 10 with a toast. For example, releasing at
                // 5 stores 10 and recomputes the end time.
                if (progress < MIN_CLASS_TIME_LONG) {
                    seekBarTime.setProgress(MIN_CLASS_TIME_LONG);
                    progress = MIN_CLASS_TIME_LONG;
                    ToastUtils.showShort("上课时长最低为" + MIN_CLASS_TIME_LONG + "分钟");
                }
                selectProgress = progress;
                changeTimeLongAndConfirmTime();
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
            }
        });
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });
        // Only the hour and minute of the picked date are kept, because the day always comes from
        // the calendar selection.
        singleDateAndTimePicker.addOnDateChangedListener((displayed, date) -> {
            DateTime time = new DateTime(date.getTime());
            selectHour = time.hourOfDay().get();
            selectMinute = time.minuteOfHour().get();
            changeTimeLongAndConfirmTime();
        });
        llConfirm.setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // Confirm is ignored while no range has been computed yet.
            if (startTime == null || endTime == null) {
                return;
            }
            // Records the candidate range in the shared manager before the check; the last begin
            // and end times are committed only in callBack.
            CreateClassroomTimeManager.getInstance().setCheckLastBeginTime(startTime.getTime());
            CreateClassroomTimeManager.getInstance().setCheckLastEndTime(endTime.getTime());
            requestCheckTime();
        });
        // The clear action resets the stored begin and end times to 0 and notifies the listener.
        // Without a listener, the tap does nothing and the dialog stays open.
        if (showClearTime) {
            tvClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                        return;
                    }
                    if (confirmClickListener != null) {
                        CreateClassroomTimeManager.getInstance().setLastBeginTime(0);
                        CreateClassroomTimeManager.getInstance().setLastEndTime(0);
                        confirmClickListener.clearTime();
                        dismissAllowingStateLoss();
                    }
                }
            });
        }
    }

    /**
     * With checkTime set, a progress dialog covers the request. Response code 200 confirms, other
     * codes show the server message, and a request failure shows a toast of the code and message;
     * in both error cases the dialog stays open for another choice.
     */
    private void requestCheckTime() {
        if (checkTime) {
            CommonDialogHelper.getInstance().showProgress(false);
            checkHelper.timeCheck(new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                @Override
                public void successCallBack(CreateClassRoomResponseBean integerXhResponseBean) {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (integerXhResponseBean.getCode() == 200) {
                        HLog.v(ClassRoomTimePickerDialog.class.getSimpleName(), "时间校验成功:" + GsonUtil.toJsonStr(integerXhResponseBean));
                        callBack();
                    } else {
                        showIllegalTimeChoose(integerXhResponseBean.getMsg());
                        HLog.v(ClassRoomTimePickerDialog.class.getSimpleName(), "时间校验失败SuccessError:" + integerXhResponseBean.getCode() + " msg:" + integerXhResponseBean.getMsg());
                    }
                }

                @Override
                public void failedCallBack(int errorCode, String errorMsg) {
                    CommonDialogHelper.getInstance().hideProgress();
                    ZhLog.operLogToSave("时间校验失败failedCallBack:" + errorCode + " msg:" + errorMsg);
                    ToastUtils.showShort(errorCode + errorMsg);
                }
            });
        } else {
            callBack();
        }
    }

    /**
     * Saves the range, then passes the start, the end and the duration in minutes to the listener.
     * The dialog is dismissed even when no listener is set.
     */
    protected void callBack() {
        if (confirmClickListener != null) {
            CreateClassroomTimeManager.getInstance().setLastBeginTime(startTime.getTime());
            CreateClassroomTimeManager.getInstance().setLastEndTime(endTime.getTime());
            CalendarCallBackBean calendarCallBackBean = new CalendarCallBackBean(startTime, endTime, selectProgress);
            confirmClickListener.onConfirm(calendarCallBackBean);
        }
        dismissAllowingStateLoss();
    }

    /**
     * 校验时间不合法 弹出提示框
     */
    public void showIllegalTimeChoose(String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "时间校验失败";
        }
        SingleBtnDialogHelper.getInstance()
                .setSecButtonText("<font color=\'#333333\'>确定</font>")
                .setCallBackListener(null)
                .setMsgContent(msg)
                .show(true);
    }

    /**
     * Converts minutes to the label text; the isAdded guard keeps late seek bar callbacks from
     * touching a detached fragment.
     */
    private void setTimeLong(int progress) {
        String hourAndMinutesStr = DateUtils.getHourAndMinutesStr(progress);
        if (isAdded()) {
            tvTimeLong.setText(hourAndMinutesStr);
        }
    }

    /**
     * setConfirmTime must run before the labels are formatted, because they read startTime and
     * endTime.
     */
    private void changeTimeLongAndConfirmTime() {
        if (!isAdded()) {
            return;
        }
        setTimeLong(selectProgress);
        int year = selectDateTime.getYear();
        int monthOfYear = selectDateTime.getMonthOfYear();
        int dayOfMonth = selectDateTime.getDayOfMonth();
        setConfirmTime();
        String hourAndMinutes = DateUtils.getHourAndMinutes(startTime);
        String hourAndMinutes1 = DateUtils.getHourAndMinutes(endTime);
        if (CreateClassroomTimeManager.getInstance().config.showTimeLong()) {
            tvConfirm.setText(String.format(getString(R.string.class_time_confirm_format), monthOfYear, dayOfMonth, hourAndMinutes, hourAndMinutes1));
        } else {
            tvConfirm.setText(String.format(getString(R.string.class_time_start_format), monthOfYear, dayOfMonth, hourAndMinutes));
        }
    }

    private void setConfirmTime() {
        // Example: selected day D, picker at 14:30 and 45 minutes give a start of D 14:30:00.000
        // and an end of D 15:15:00.000.
        DateTime dateTime = selectDateTime.withSecondOfMinute(0).withMillisOfSecond(0).withHourOfDay(selectHour).withMinuteOfHour(selectMinute);
        startTime = dateTime.toDate();
        endTime = dateTime.plusMinutes(selectProgress).toDate();
    }

    @Override
    public void onMessage(String key, Object value) {
        // The value is cast to DateTime. A day equal to today gets the now-plus-DEFAULT_AFTER_NOW
        // lower bound, and any other day clears the bound before the picker rechecks its limits.
        if ("action_create_class_check_change".equals(key)) {
            selectDateTime = (DateTime) value;
            calendarVpAdapter.setSelectDateTime(selectDateTime);
            if (selectDateTime.toLocalDate().equals(defaultSelectDateTime.toLocalDate())) {
                singleDateAndTimePicker.setMinDate(getCurrentDateAfterTenMinutes());
            } else {
                singleDateAndTimePicker.setMinDate(null);
            }
            singleDateAndTimePicker.checkPickersMinMax();
            changeTimeLongAndConfirmTime();
        }
    }

    /**
     * Returns now plus DEFAULT_AFTER_NOW minutes, so at 9:00 the earliest pickable start is 9:14.
     */
    public Date getCurrentDateAfterTenMinutes() {
        return new DateTime().plusMinutes(DEFAULT_AFTER_NOW).toDate();
    }

    private void setTopYearMonthDate(DateTime dateTime) {
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        tvCurrentYearMonth.setText(String.format(getString(R.string.calendar_year_month), year, month));
    }

    public void setOnConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }


    /**
     * onConfirm receives the confirmed range and duration; clearTime is called when the clear
     * action is used.
     */
    public interface OnConfirmClickListener {
        void onConfirm(CalendarCallBackBean calendarCallBackBean);

        void clearTime();
    }

    /**
     * The dialog closes whenever the fragment stops, so it does not reappear after the app returns
     * from the background; the state-loss variant allows dismissal after state has been saved.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.dismissAllowingStateLoss();
    }
}
