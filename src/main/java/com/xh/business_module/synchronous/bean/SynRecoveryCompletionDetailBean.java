package com.xh.business_module.synchronous.bean;

import java.util.List;

/**
 * The whole state of the teacher's fill-in detail, for a student screen to take it up: the topic
 * and blank, the counts as shown, the lists and their pages, the open section (expandState
 * "expandUnAll", "expandRight", "expandWrong" or "expandUnSubmit") and the scrolls.
 */
public class SynRecoveryCompletionDetailBean {
    private int topicIndex;
    private int topicSize;
    private int tagPosition;
    private String rightStuNumber;
    private String wrongStuNumber;
    private SynCompletionDetailStuBean.PageData pageData;
    private List<String> rightAnswers;
    private List<String> rightAnswerStuName;
    private List<String> wrongAnswersStuName;
    private List<String> wrongAnswers;
    private List<String> unFilledAnswerStuName;
    private String expandState;
    private SynCommonDetailBean.SynScrollBean synScrollBean;

    public int getTopicIndex() {
        return topicIndex;
    }

    public int getTopicSize() {
        return topicSize;
    }

    public int getTagPosition() {
        return tagPosition;
    }

    public String getRightStuNumber() {
        return rightStuNumber;
    }

    public String getWrongStuNumber() {
        return wrongStuNumber;
    }

    public SynCompletionDetailStuBean.PageData getPageData() {
        return pageData;
    }

    public List<String> getRightAnswers() {
        return rightAnswers;
    }

    public List<String> getRightAnswerStuName() {
        return rightAnswerStuName;
    }

    public List<String> getWrongAnswersStuName() {
        return wrongAnswersStuName;
    }

    public List<String> getWrongAnswers() {
        return wrongAnswers;
    }

    public List<String> getUnFilledAnswerStuName() {
        return unFilledAnswerStuName;
    }

    public String getExpandState() {
        return expandState;
    }

    public SynCommonDetailBean.SynScrollBean getSynScrollBean() {
        return synScrollBean;
    }
}
