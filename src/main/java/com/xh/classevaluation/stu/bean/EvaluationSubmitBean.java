package com.xh.classevaluation.stu.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A student's class evaluation: one answer a question of the template. An answer of type 2 is
 * handwriting: its content is the stroke text, then the local file it is written to, then the URL
 * of the uploaded file.
 */
public class EvaluationSubmitBean {

    private List<EvaluateAnswer> list = new ArrayList<>();

    public List<EvaluateAnswer> getList() {
        return list;
    }

    public void setList(List<EvaluateAnswer> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "EvaluationSubmitBean{list=" + list + "}";
    }

    public static class EvaluateAnswer {
        private String questionId;
        private int type;
        private String content;

        public EvaluateAnswer(String questionId, int type, String content) {
            this.questionId = questionId;
            this.type = type;
            this.content = content;
        }

        public int getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        @Override
        public String toString() {
            return "{questionId=" + questionId + ", type=" + type + ", content=" + content + "}";
        }
    }
}
