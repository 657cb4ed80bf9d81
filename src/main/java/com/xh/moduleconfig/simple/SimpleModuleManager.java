/*
 * Opens the simple answer module's teacher image screen from the app's current activity, passing
 * the caller's intent, through one shared instance created when the class loads.
 */
package com.xh.moduleconfig.simple;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.simple.tea.ui.impl.TeacherImageActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The simple answer module: its teacher's image screen.
 */
public class SimpleModuleManager {

    private static final SimpleModuleManager INSTANCE = new SimpleModuleManager();

    public static SimpleModuleManager getInstance() {
        return INSTANCE;
    }

    public void startTeacherImageActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeacherImageActivity.class, intent);
    }
}
