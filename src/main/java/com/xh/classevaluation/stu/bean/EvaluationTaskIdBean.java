package com.xh.classevaluation.stu.bean;

import com.xh.common.base.BaseResBean;

/**
 * The current class evaluation of the student's classroom desktop and whether he may fill it in.
 */
public class EvaluationTaskIdBean extends BaseResBean {

    private Data data;

    public Data getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " " + data;
    }

    public static class Data {
        private String evaluateTaskId;
        private boolean enable;

        public String getEvaluateTaskId() {
            return evaluateTaskId;
        }

        public boolean isEnable() {
            return enable;
        }

        @Override
        public String toString() {
            return "{evaluateTaskId=" + evaluateTaskId + ", enable=" + enable + "}";
        }
    }
}
