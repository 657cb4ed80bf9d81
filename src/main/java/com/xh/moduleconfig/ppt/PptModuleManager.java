/*
 * Opens the teacher's PPT display screen from the app's current activity, passing on the caller's
 * intent, through one shared instance created when the class loads.
 */
package com.xh.moduleconfig.ppt;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The PPT module: its teacher's display screen (extra "bundle").
 */
public class PptModuleManager {

    private static final PptModuleManager INSTANCE = new PptModuleManager();

    public static PptModuleManager getInstance() {
        return INSTANCE;
    }

    public void startTeaPptDisplayActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaPptDisplayActivity.class, intent);
    }
}
