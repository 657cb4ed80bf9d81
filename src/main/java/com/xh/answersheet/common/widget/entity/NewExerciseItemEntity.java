package com.xh.answersheet.common.widget.entity;

/**
 * A student's answer to one blank of a fill-in question, as the answer sheet's results give it:
 * the ids that name the blank, its level numbers, the answer (the text typed, or the URL of the
 * stroke file when it was handwritten), the mark given and whether it is right (5: not yet
 * marked).
 */
public class NewExerciseItemEntity {

    private String scanTopicId;
    private String topicId;
    private String itemId;
    private String smallItemId;
    private int[] numbers;//题号组
    private boolean handWritingMode;//手写作答
    private String answer;//答案，手写时为笔迹地址
    private float mark;//批改分数
    private int right;//是否正确，5 为待阅

    public String getScanTopicId() {
        return scanTopicId;
    }

    public String getTopicId() {
        return topicId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getSmallItemId() {
        return smallItemId;
    }

    public int[] getNumbers() {
        return numbers;
    }

    public boolean isHandWritingMode() {
        return handWritingMode;
    }

    public String getAnswer() {
        return answer;
    }

    public float getMark() {
        return mark;
    }

    public int isRight() {
        return right;
    }
}
