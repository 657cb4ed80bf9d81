package com.xh.business_module.synchronous.bean;

import com.xh.common.bean.CompletionTopicDetailBean;

/**
 * A page of the fill-in detail's students of one section (type 1 right, 2 wrong, 3 not
 * submitted), with the topic's counts and right answers, the blank shown (tagPosition) and the
 * teacher's pages.
 */
public class SynCompletionDetailStuBean {
    private int tagPosition;
    private int type;
    private PageData pageData;
    private CompletionTopicDetailBean completionTopicDetailBean;

    public int getTagPosition() {
        return tagPosition;
    }

    public int getType() {
        return type;
    }

    public PageData getPageData() {
        return pageData;
    }

    public CompletionTopicDetailBean getCompletionTopicDetailBean() {
        return completionTopicDetailBean;
    }

    /**
     * The page (from 0) each list of the teacher's detail is at.
     */
    public static class PageData {
        private int rightStuPage;
        private int wrongStuPage;
        private int unFinishStuPage;
        private int wrongAnswerPage;

        public int getRightStuPage() {
            return rightStuPage;
        }

        public int getWrongStuPage() {
            return wrongStuPage;
        }

        public int getUnFinishStuPage() {
            return unFinishStuPage;
        }

        public int getWrongAnswerPage() {
            return wrongAnswerPage;
        }
    }
}
