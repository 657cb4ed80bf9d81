/*
 * Response wrapper for the course check endpoints, adding a CourseCheckBean payload to
 * BaseResBean's code and message. The payload holds the overall classroom check status, the
 * classroom id and the per-task CourseCheck list.
 */
package com.xh.makercenter.homepage.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

public class CourseCheckResBean extends BaseResBean {

    private CourseCheckBean data;

    public CourseCheckBean getData() {
        return data;
    }

    public void setData(CourseCheckBean data) {
        this.data = data;
    }

    /**
     * An inner, non-static class, so each instance belongs to an enclosing response.
     * CourseCheckModel compares classroomId with the current classroom before broadcasting
     * checkClassroomStatus.
     */
    public  class CourseCheckBean {

        private int checkClassroomStatus;
        private String classroomId;
        private List<CourseCheck> checkInfoDTOS;

        public int getCheckClassroomStatus() {
            return checkClassroomStatus;
        }

        public void setCheckClassroomStatus(int checkClassroomStatus) {
            this.checkClassroomStatus = checkClassroomStatus;
        }

        public String getClassroomId() {
            return classroomId;
        }

        public void setClassroomId(String classroomId) {
            this.classroomId = classroomId;
        }

        public List<CourseCheck> getCheckInfoDTOS() {
            return checkInfoDTOS;
        }

        public void setCheckInfoDTOS(List<CourseCheck> checkInfoDTOS) {
            this.checkInfoDTOS = checkInfoDTOS;
        }

    }
}
