package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The new question-and-answer module: its teacher's list of the answers and its preview.
 */
public class NewWendaModuleManager {

    private static final NewWendaModuleManager INSTANCE = new NewWendaModuleManager();

    public static NewWendaModuleManager getInstance() {
        return INSTANCE;
    }

    public void startTeaListAcitivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TaskShowActivity.class, intent);
    }

    public void startTeaWenDaPreviewActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TaskShowActivity.class, intent);
    }

    /** The simple name of the screen startTeaListAcitivity opens. */
    public String getTeaNewWendaListActivity() {
        return TaskShowActivity.class.getSimpleName();
    }
}
