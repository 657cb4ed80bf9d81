package com.xh.business_module.arouter;

import android.content.Context;
import android.content.Intent;

import com.xh.common.base.BaseActivity;

/**
 * The sign module's entry, as the other modules reach it: opens its screens (the intent carries
 * their extras) and names its screen classes.
 */
public interface ISignManager {
    void startTeaSignPage(Context context, Intent intent);

    void startTeaSignPreViewPage(Context context, Intent intent);

    void starStuFinishSignPage(Context context, Intent intent);

    void startStuUnFinishSignPage(Context context, Intent intent);

    void startFeedBackPage(Context context, Intent intent);

    Class getTeaSignActivity();

    String getTeaSignActivityName();

    Class getStuTakeCameraActivity();

    Class getStuUnFinishSignActivity();

    Class getStuFinishSignActivity();

    /**
     * The student's sign screen heard that the sync timed out; returns whether it closed.
     */
    boolean syncTimeOut(BaseActivity baseActivity);
}
