package com.xh.moduleconfig.wenda;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.wenda.tea.manager.WendaTeaManager;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The question-and-answer module: its teacher's screen of all the answers.
 */
public class WendaModuleManager {

    private static final WendaModuleManager INSTANCE = new WendaModuleManager();

    public static WendaModuleManager getInstance() {
        return INSTANCE;
    }

    public void startTeaTotalQuestionAnswerActivity(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TaskShowActivity.class, intent);
    }

    /**
     * A scene closed: its question-and-answer tool forgets what it kept.
     */
    public void teaClearData() {
        WendaTeaManager.getInstance().clearData();
    }
}
