package com.xh.business_module.db;

import com.xh.tea.bean.req.TeacherReplyReqBean;

/**
 * A student's answer sheet of a question task, as the server gives it and as the teacher's device
 * keeps it: whether it is corrected (1) and the teacher's reply.
 */
public class ShortAnswerSheetBean {

    private Long id;
    private String taskId;
    private int stuId;
    private int isCorrected;
    private TeacherReplyReqBean.ReplyListBean reply;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setStuId(int stuId) {
        this.stuId = stuId;
    }

    public void setIsCorrected(int isCorrected) {
        this.isCorrected = isCorrected;
    }

    public void setReply(TeacherReplyReqBean.ReplyListBean reply) {
        this.reply = reply;
    }
}
