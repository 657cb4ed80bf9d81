package com.xh.tea.choice.bean.responsebean;

import java.util.List;

/**
 * A page of the names of the students who chose an option.
 */
public class ChoiceStudentNameDataBean {
    private boolean first;
    private boolean last;
    private List<String> content;

    public boolean isFirst() {
        return first;
    }

    public boolean isLast() {
        return last;
    }

    public List<String> getContent() {
        return content;
    }
}
