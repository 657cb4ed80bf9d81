package com.xh.business_module.synchronous.bean;

import com.xh.tea.choice.bean.responsebean.ChoiceDetailAnswerDataBean;
import com.xh.tea.choice.bean.responsebean.ChoiceStudentNameDataBean;

/**
 * The teacher's choice question detail: the answers' counts per option and a page of the names
 * listed.
 */
public class SynChoiceDetailAnswerBean {
    private ChoiceDetailAnswerDataBean choiceDetailAnswerData;
    private ChoiceStudentNameDataBean choiceStudentNameDataBean;

    public ChoiceDetailAnswerDataBean getChoiceDetailAnswerData() {
        return choiceDetailAnswerData;
    }

    public ChoiceStudentNameDataBean getChoiceStudentNameDataBean() {
        return choiceStudentNameDataBean;
    }
}
