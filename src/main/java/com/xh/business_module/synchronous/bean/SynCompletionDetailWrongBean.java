/*
 * Holds one page of a fill-in topic's wrong answers: the page number and the student-name page
 * that goes with it. It has only getters, with no setters or constructor.
 */
package com.xh.business_module.synchronous.bean;

import com.xh.common.bean.CompletionTopicDetailBean;

/**
 * A page of the fill-in topic's wrong answers.
 */
public class SynCompletionDetailWrongBean {
    private int wrongAnswerPage;
    private CompletionTopicDetailBean.StuNamePage stuNamePage;

    public int getWrongAnswerPage() {
        return wrongAnswerPage;
    }

    public CompletionTopicDetailBean.StuNamePage getStuNamePage() {
        return stuNamePage;
    }
}
