package com.xh.moduleconfig.survey;

/**
 * The survey's listener type (ISurveyTeaManager.addSurveyListener/removeSurveyListener).
 */
public class OnISurveyHelper {

    /**
     * A listener of the survey; the given code names it but none implements it.
     */
    public interface OnSurveyListener {
    }
}
