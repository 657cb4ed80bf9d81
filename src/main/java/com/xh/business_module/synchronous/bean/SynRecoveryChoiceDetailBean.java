package com.xh.business_module.synchronous.bean;

/**
 * The whole state of the teacher's choice question detail, for a student screen to take it up:
 * the topic, the chart's choice, the data (state "SUCCESS_STATE") or its failure ("FILED_STATE")
 * and the name list's scroll.
 */
public class SynRecoveryChoiceDetailBean {
    private SynCommonDetailBean.SynSwitchBean synSwitch;
    private SynChoiceChartClickBean chartClickBean;
    private String state;
    private SynChoiceDetailAnswerBean choiceDetailAnswer;
    private SynChoiceDetailFiledAnswerBean choiceDetailFiledAnswer;
    private SynCommonDetailBean.SynScrollBean synScroll;

    public SynCommonDetailBean.SynSwitchBean getSynSwitch() {
        return synSwitch;
    }

    public SynChoiceChartClickBean getChartClickBean() {
        return chartClickBean;
    }

    public String getState() {
        return state;
    }

    public SynChoiceDetailAnswerBean getChoiceDetailAnswer() {
        return choiceDetailAnswer;
    }

    public SynChoiceDetailFiledAnswerBean getChoiceDetailFiledAnswer() {
        return choiceDetailFiledAnswer;
    }

    public SynCommonDetailBean.SynScrollBean getSynScroll() {
        return synScroll;
    }
}
