package com.xh.synchronous.ui;

/**
 * The choice question's detail screen, as its presenter sees it.
 */
public interface ISynChoiceDetailAnswerView {

    /**
     * Shows the topic's number ("第2题").
     */
    void showTopicNumber(String number);
}
