package com.xh.quickanswertea.bean;

/**
 * The students' answers to the teacher's quick question.
 */
public class SubQuickAnswer {

    /**
     * A student's answer: who sent it and its text.
     */
    public static class AnswerMsg {
        private long userId;
        private String userName;
        private String msg;

        public long getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getMsg() {
            return msg;
        }
    }
}
