package com.xh.moduleconfig.choose;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The choice question module: its teacher's screen of the students' answers.
 */
public class ChoiceModuleManager {

    private static final ChoiceModuleManager INSTANCE = new ChoiceModuleManager();

    public static ChoiceModuleManager getInstance() {
        return INSTANCE;
    }

    public void startChoiceCheckAnswerActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TaskShowActivity.class, intent);
    }

    /** The simple name of the screen startChoiceCheckAnswerActivity opens. */
    public String getChoiceCheckAnswerActivityName() {
        return TaskShowActivity.class.getSimpleName();
    }
}
