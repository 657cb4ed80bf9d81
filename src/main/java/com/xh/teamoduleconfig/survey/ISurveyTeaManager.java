/*
 * Hands out one shared instance, built the first time getInstance runs, because only then is the
 * nested holder class initialized, and the JVM guards that initialization. Every survey method,
 * from init through doSurvey, has an empty body, so calls in any order change nothing.
 */
package com.xh.teamoduleconfig.survey;

import com.xh.common.base.BaseActivity;
import com.xh.moduleconfig.survey.OnISurveyHelper;
import com.xh.moduleconfig.survey.OnISurveyListener;

public class ISurveyTeaManager {
    private static class ISurveyTeaManagerInstance {
        private static final ISurveyTeaManager INSTANCE = new ISurveyTeaManager();
    }

    public static ISurveyTeaManager getInstance() {
        return ISurveyTeaManagerInstance.INSTANCE;
    }

    private ISurveyTeaManager() {
    }

    public void init(BaseActivity baseActivity) {
    }

    public void start() {
    }

    public void refreshSurvey() {
    }

    public void addSurveyListener(OnISurveyHelper.OnSurveyListener onSurveyListener) {
    }

    public void removeSurveyListener(OnISurveyHelper.OnSurveyListener onSurveyListener) {
    }

    public void setOnSurveyListener(OnISurveyListener onISurveyListener) {
    }

    public void clearOnSurveyListener() {
    }

    public void clearAll() {
    }

    public void doSurvey(boolean isExtra) {
    }
}
