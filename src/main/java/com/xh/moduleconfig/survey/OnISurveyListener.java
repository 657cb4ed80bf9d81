package com.xh.moduleconfig.survey;

/**
 * Hears the survey (小调查) shown, hidden (still going on) and closed.
 */
public interface OnISurveyListener {

    void onShow();

    void onHide();

    void onClose();
}
