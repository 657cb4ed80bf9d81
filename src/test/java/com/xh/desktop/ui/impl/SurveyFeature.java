/*
 * Stand-in, in the tests, for the survey feature behind ISurveyTeaManager (whose given methods are
 * empty): it counts the survey's starts and keeps the survey listener, so a test can show, hide and
 * close the survey as the feature would.
 */
package com.xh.desktop.ui.impl;

import com.xh.moduleconfig.survey.OnISurveyListener;
import com.xh.teamoduleconfig.survey.ISurveyTeaManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ISurveyTeaManager.class)
public class SurveyFeature {
    static int starts;
    static OnISurveyListener listener;

    @Implementation
    protected void start() {
        starts++;
    }

    @Implementation
    protected void setOnSurveyListener(OnISurveyListener onISurveyListener) {
        listener = onISurveyListener;
    }

    @Implementation
    protected void clearOnSurveyListener() {
        listener = null;
    }
}
