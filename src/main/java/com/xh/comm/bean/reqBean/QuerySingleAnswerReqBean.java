/*
 * An immutable request that names one student's answer to a question task by teacher, classroom,
 * desktop, task and student id. Every field is final, set by the constructor and exposed only
 * through getters.
 */
package com.xh.comm.bean.reqBean;

/**
 * Names one student's answer of a question task: teacher, classroom, desktop, task and student.
 */
public class QuerySingleAnswerReqBean {

    private final int teacherId;
    private final String classroomId;
    private final String desktopId;
    private final String taskId;
    private final int stuId;

    public QuerySingleAnswerReqBean(int teacherId, String classroomId, String desktopId, String taskId, int stuId) {
        this.teacherId = teacherId;
        this.classroomId = classroomId;
        this.desktopId = desktopId;
        this.taskId = taskId;
        this.stuId = stuId;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getClassroomId() {
        return classroomId;
    }

    public String getDesktopId() {
        return desktopId;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getStuId() {
        return stuId;
    }

    @Override
    public String toString() {
        // Prints all five fields for logs, quoting the three String ids so an empty id still shows
        // as ''.
        return "QuerySingleAnswerReqBean{teacherId=" + teacherId + ", classroomId='" + classroomId + "', desktopId='" + desktopId
                + "', taskId='" + taskId + "', stuId=" + stuId + "}";
    }
}
