package com.xh.tea.choice.bean.responsebean;

import java.util.List;

/**
 * A choice question's answers: how many students answered it or not and how many chose each
 * option.
 */
public class ChoiceDetailAnswerDataBean {
    private int completeNumber;
    private int uncompleteNumber;
    private List<OptionsBean> options;

    public int getCompleteNumber() {
        return completeNumber;
    }

    public int getUncompleteNumber() {
        return uncompleteNumber;
    }

    public List<OptionsBean> getOptions() {
        return options;
    }

    /**
     * An option ("A", "B"...) and the number of students who chose it.
     */
    public static class OptionsBean {
        private String option;
        private int number;

        public String getOption() {
            return option;
        }

        public int getNumber() {
            return number;
        }
    }
}
