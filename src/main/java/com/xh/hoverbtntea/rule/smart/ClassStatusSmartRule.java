package com.xh.hoverbtntea.rule.smart;

import com.xh.common.util.ContextMessage;
import com.xh.hoverbtntea.view.btn.SurveyBtnView;

/**
 * Follows the class starting and ending (the class sign's start, the end of class): the survey
 * button learns whether the class is on, then the bar is refreshed.
 */
public class ClassStatusSmartRule {
    private final SurveyBtnView mSurveyBtnView;
    private final Runnable mOnChanged;
    private final ContextMessage.IMessageListener mMessageListener = new ContextMessage.IMessageListener() {
        @Override
        public void onMessage(String key, Object data) {
            if ("tea_notify_start_time_refresh".equals(key)) {
                refresh(true);
            } else if ("tea_notify_end_time_refresh".equals(key)) {
                refresh(false);
            }
        }
    };

    public ClassStatusSmartRule(SurveyBtnView surveyBtnView, Runnable onChanged) {
        mSurveyBtnView = surveyBtnView;
        mOnChanged = onChanged;
        ContextMessage.addMessageListener(mMessageListener);
    }

    private void refresh(boolean classUp) {
        mSurveyBtnView.setClassUp(classUp);
        mOnChanged.run();
    }

    public void clearAll() {
        ContextMessage.removeMessageListener(mMessageListener);
    }
}
