package com.xh.smartclasstch.createclassroom.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.smartclasstch.createclassroom.calendar.ClassRoomTimePickerDialog;
import com.xh.smartclasstch.createclassroom.calendar.bean.CalendarCallBackBean;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.Date;
import java.util.Locale;

/**
 * Creating a classroom: the time range last chosen for it (epoch milliseconds, 0 when none) and
 * the one last sent for the time check, the server paths of creating and editing and what the
 * time picker shows (config), the way to the create page and the time picker
 * (ClassRoomTimePickerDialog) with the listener that gets its choice.
 */
public class CreateClassroomTimeManager {

    /**
     * The server paths of this app's classroom creation.
     */
    public static class CreateClassConfig {

        /**
         * POST path: a new classroom of the teacher when classRoomId is empty, else an edit of it.
         */
        public String getCreateClassUrl(String classRoomId, int userId) {
            if (TextUtils.isEmpty(classRoomId)) {
                return String.format(Locale.ROOT, "/api/v2/teachers/%d/classroom", userId);
            }
            return String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/%s", userId, classRoomId);
        }

        /**
         * The time picker offers to clear the chosen time.
         */
        public boolean showClearTime() {
            return true;
        }

        /**
         * The time picker sets the class length (and so the end), not only the start.
         */
        public boolean showTimeLong() {
            return true;
        }
    }

    /**
     * Gets the class time chosen in the time picker, or its clearing.
     */
    public interface ICallBackChooseDateAndTimeListener {
        void callBackDate(Date startDate, Date endDate, int classType);

        void clearSelectTime();
    }

    private static final CreateClassroomTimeManager INSTANCE = new CreateClassroomTimeManager();

    public final CreateClassConfig config = new CreateClassConfig();

    private long lastBeginTime;
    private long lastEndTime;
    private long checkLastBeginTime;
    private long checkLastEndTime;
    private ICallBackChooseDateAndTimeListener callBackChooseDateAndTimeListener;

    public static CreateClassroomTimeManager getInstance() {
        return INSTANCE;
    }

    public long getLastBeginTime() {
        return lastBeginTime;
    }

    public long getLastEndTime() {
        return lastEndTime;
    }

    public void setLastBeginTime(long lastBeginTime) {
        this.lastBeginTime = lastBeginTime;
    }

    public void setLastEndTime(long lastEndTime) {
        this.lastEndTime = lastEndTime;
    }

    public long getCheckLastBeginTime() {
        return checkLastBeginTime;
    }

    public void setCheckLastBeginTime(long checkLastBeginTime) {
        this.checkLastBeginTime = checkLastBeginTime;
    }

    public long getCheckLastEndTime() {
        return checkLastEndTime;
    }

    public void setCheckLastEndTime(long checkLastEndTime) {
        this.checkLastEndTime = checkLastEndTime;
    }

    public void setCallBackChooseDateAndTimeListener(ICallBackChooseDateAndTimeListener listener) {
        this.callBackChooseDateAndTimeListener = listener;
    }

    /**
     * Shows the time picker, opening on the time chosen last (if any); checkTime: the chosen time
     * is checked with the server before it is taken. The listener set last gets the choice.
     */
    public void showBfyChooseDate(FragmentManager fragmentManager, boolean checkTime) {
        Bundle arguments = new Bundle();
        arguments.putBoolean("checkTime", checkTime);
        if (lastBeginTime > 0 && lastEndTime > 0) {
            arguments.putParcelable("default_value", new CalendarCallBackBean(new Date(lastBeginTime),
                    new Date(lastEndTime), (int) ((lastEndTime - lastBeginTime) / 60000)));
        }
        ClassRoomTimePickerDialog dialog = new ClassRoomTimePickerDialog();
        dialog.setArguments(arguments);
        dialog.setOnConfirmClickListener(new ClassRoomTimePickerDialog.OnConfirmClickListener() {
            @Override
            public void onConfirm(CalendarCallBackBean bean) {
                if (callBackChooseDateAndTimeListener != null) {
                    callBackChooseDateAndTimeListener.callBackDate(bean.getStartDate(), bean.getEndDate(),
                            ClassRoomConfig.getInstance().getLastCreateCourseType());
                }
            }

            @Override
            public void clearTime() {
                if (callBackChooseDateAndTimeListener != null) {
                    callBackChooseDateAndTimeListener.clearSelectTime();
                }
            }
        });
        dialog.show(fragmentManager, ClassRoomTimePickerDialog.class.getSimpleName());
    }

    /**
     * Forgets the listener and the times chosen and checked.
     */
    public void clear() {
        callBackChooseDateAndTimeListener = null;
        lastBeginTime = 0;
        lastEndTime = 0;
        checkLastBeginTime = 0;
        checkLastEndTime = 0;
    }

    /**
     * Opens the create page (action main.classroom.create, within this app) with the bundle as
     * its "bundle" extra.
     */
    public void launchCreateClassActivity(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setPackage(XHAppUtil.getPackageName());
        intent.setAction("main.classroom.create");
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
