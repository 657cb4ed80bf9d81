package com.xh.comm.bean;

import com.xh.tea.bean.req.TeacherReplyReqBean;

import java.util.ArrayList;

/**
 * What a single correction's upload gives the screen: the tag of the student to show next and the
 * uploaded replies.
 */
public class TeacherSingleCorrectUploadBean {

    private final int nextTag;
    private final ArrayList<TeacherReplyReqBean.ReplyListBean> replyList;

    public TeacherSingleCorrectUploadBean(int nextTag, ArrayList<TeacherReplyReqBean.ReplyListBean> replyList) {
        this.nextTag = nextTag;
        this.replyList = replyList;
    }
}
