/*
 * Opens the teacher's class evaluation screen from the activity the app manager reports as
 * current, handing over the caller's intent.
 */
package com.xh.moduleconfig.classevaluation;

import android.content.Intent;

import com.xh.common.base.AppManager;
import com.xh.classevaluation.tea.ui.TeaClassEvaluationActivity;
import com.xh.xhcore.common.util.XHActivityUtil;

/**
 * The class evaluation module: the teacher's class evaluation of a task.
 */
public class ClassEvaluationManager {

    /**
     * Created when the class loads, so getInstance needs no locking and always returns this same
     * object.
     */
    private static final ClassEvaluationManager INSTANCE = new ClassEvaluationManager();

    public static ClassEvaluationManager getInstance() {
        return INSTANCE;
    }

    public void enterTeaClassEvaluation(Intent intent) {
        XHActivityUtil.startActivity(AppManager.getAppManager().currentActivity(), TeaClassEvaluationActivity.class, intent);
    }
}
