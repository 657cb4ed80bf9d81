/*
 * Starts the teacher's synchronous screen from whichever activity the app manager reports as
 * current, forwarding the caller's intent; one instance created when the class loads serves every
 * caller.
 */
package com.xh.moduleconfig.synchronous;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The synchronous module: its teacher's screen, the students following it.
 */
public class SynchronousModuleManager {

    private static final SynchronousModuleManager INSTANCE = new SynchronousModuleManager();

    public static SynchronousModuleManager getInstance() {
        return INSTANCE;
    }

    public void startSynTeaActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), SynTeaActivity.class, intent);
    }
}
