package com.xh.classrecord.common;

/**
 * What a class record model names: the classroom, the desktop of a student (0: the model's own),
 * the URL of a task's record overview and the callback it reports to.
 */
public abstract class BaseClassRecordModel {

    protected final String TAG = getClass().getSimpleName();

    public abstract String getClassRoomId();

    public abstract String getDesktopId(int stuId);

    public abstract String getTaskUrl(String taskId);

    public abstract ClassRecordCallback getCallBack();

    /**
     * The callback a class record model reports to; each model's own callback adds its results.
     */
    public interface ClassRecordCallback {
    }
}
