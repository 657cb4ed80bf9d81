package com.xh.moduleconfig.completion;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The fill-in question module: its teacher's screen of the students' answers.
 */
public class CompletionModuleManager {

    private static final CompletionModuleManager INSTANCE = new CompletionModuleManager();

    public static CompletionModuleManager getInstance() {
        return INSTANCE;
    }

    public void startCompletionCheckActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TaskShowActivity.class, intent);
    }

    /** The simple name of the screen startCompletionCheckActivity opens. */
    public String getCompletionCheckActivityName() {
        return TaskShowActivity.class.getSimpleName();
    }
}
