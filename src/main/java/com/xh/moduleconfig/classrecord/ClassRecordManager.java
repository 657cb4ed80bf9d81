/*
 * Opens the teacher's class record screen from the app's current activity, handing over the
 * caller's intent, through one shared instance.
 */
package com.xh.moduleconfig.classrecord;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.classrecord.tea.ui.TeaClassRecordActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The class record module: the teacher's class record of a task.
 */
public class ClassRecordManager {

    /**
     * No state is held, so this shared instance and any other one behave alike.
     */
    private static final ClassRecordManager INSTANCE = new ClassRecordManager();

    public static ClassRecordManager getInstance() {
        return INSTANCE;
    }

    public void enterTeaClassRecord(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaClassRecordActivity.class, intent);
    }
}
