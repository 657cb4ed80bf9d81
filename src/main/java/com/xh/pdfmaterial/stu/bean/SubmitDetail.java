/*
 * Holds five values set once by the constructor and never changed, as the class has only getters.
 */
package com.xh.pdfmaterial.stu.bean;

/**
 * How far the study material has gone out: sent, total, chosen students and the title.
 */
public class SubmitDetail {
    private int submitNum;
    private int totalNum;
    private int choiceCount;
    private String content;
    private int choiceCountNum;

    /**
     * Arguments are stored in the order given and no range is checked, so a submitNum above
     * totalNum is kept as it is.
     */
    public SubmitDetail(int submitNum, int totalNum, int choiceCount, String content, int choiceCountNum) {
        this.submitNum = submitNum;
        this.totalNum = totalNum;
        this.choiceCount = choiceCount;
        this.content = content;
        this.choiceCountNum = choiceCountNum;
    }

    public int getSubmitNum() {
        return submitNum;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public int getChoiceCount() {
        return choiceCount;
    }

    public String getContent() {
        return content;
    }

    public int getChoiceCountNum() {
        return choiceCountNum;
    }
}
