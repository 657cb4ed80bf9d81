package com.xh.classevaluation.stu.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * The student's class evaluation: its questions and, once he has answered, his answers.
 */
public class EvaluationDetailBean extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " " + data;
    }

    public static class Data {
        /** 2: not answered yet (the questions are the template to fill in); 1: answered. */
        private int answerStatus;
        private List<Question> list;

        public int getAnswerStatus() {
            return answerStatus;
        }

        public List<Question> getList() {
            return list;
        }

        @Override
        public String toString() {
            return "{answerStatus=" + answerStatus + ", list=" + list + "}";
        }
    }

    public static class Question {
        private String questionId;
        private String title;
        /** The kind of answer asked for; 2 is handwriting. */
        private int type;
        /** The student's answer (for handwriting the URL of the stroke file); null before he answers. */
        private String content;

        public String getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "{questionId=" + questionId + ", title=" + title + ", type=" + type + ", content=" + content + "}";
        }
    }
}
