package com.xh.business_module.synchronous.bean;

/**
 * The teacher's choice question detail could not be had: the page asked for and the message.
 */
public class SynChoiceDetailFiledAnswerBean {
    private int page;
    private String msg;

    public int getPage() {
        return page;
    }

    public String getMsg() {
        return msg;
    }
}
