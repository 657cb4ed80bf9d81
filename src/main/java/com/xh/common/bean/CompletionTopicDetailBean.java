package com.xh.common.bean;

import java.util.List;

/**
 * A fill-in topic's results: how many students completed it or not, how many were right or
 * wrong, its right answers and a page of a list (the names of a section's students, or wrong
 * answers).
 */
public class CompletionTopicDetailBean {
    private int completeNumber;
    private int uncompleteNumber;
    private int rightNumber;
    private int wrongNumber;
    private List<String> rightAnswer;
    private StuNamePage stuNamePage;

    public int getCompleteNumber() {
        return completeNumber;
    }

    public int getUncompleteNumber() {
        return uncompleteNumber;
    }

    public int getRightNumber() {
        return rightNumber;
    }

    public int getWrongNumber() {
        return wrongNumber;
    }

    public List<String> getRightAnswer() {
        return rightAnswer;
    }

    public StuNamePage getStuNamePage() {
        return stuNamePage;
    }

    /**
     * One page of a list.
     */
    public static class StuNamePage {
        private List<String> content;

        public List<String> getContent() {
            return content;
        }
    }
}
