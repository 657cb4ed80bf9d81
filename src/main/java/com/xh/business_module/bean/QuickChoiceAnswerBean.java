package com.xh.business_module.bean;

import java.util.List;
import java.util.Map;

/**
 * The right answers of a quick choice: question index (from 0) to the chosen option labels.
 */
public class QuickChoiceAnswerBean {
    private Map<Integer, List<String>> answers;

    public Map<Integer, List<String>> getAnswers() {
        return answers;
    }

    public void setAnswers(Map<Integer, List<String>> answers) {
        this.answers = answers;
    }
}
