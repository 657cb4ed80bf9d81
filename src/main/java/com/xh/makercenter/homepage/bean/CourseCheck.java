package com.xh.makercenter.homepage.bean;

import java.util.List;

/**
 * The check result of one task of a course: the task's type and name (memo), its status (1 passed,
 * 2 warning, else failed) and what the check found (failContextDTOS).
 */
public class CourseCheck {

    /**
     * One finding: status 2 a warning, 3 an error.
     */
    public static class FailContextBean {
        private int status;
        private String content;

        public int getStatus() {
            return status;
        }

        public String getContent() {
            return content;
        }
    }

    private int taskType;
    private String memo;
    private int checkStatus;
    private List<FailContextBean> failContextDTOS;

    public int getTaskType() {
        return taskType;
    }

    public String getMemo() {
        return memo;
    }

    public int getCheckStatus() {
        return checkStatus;
    }

    public List<FailContextBean> getFailContextDTOS() {
        return failContextDTOS;
    }
}
