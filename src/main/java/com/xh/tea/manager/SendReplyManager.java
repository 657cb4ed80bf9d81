/*
 * Builds the reply endpoint from the signed-in user's id and the task's id, posts the bean through
 * HttpBusinessBaseReq and relays the outcome to the caller's observer. The single instance keeps
 * no fields of its own, so each call stands alone. A failure is logged with the callback's HTTP
 * message before its code reaches the observer.
 */
package com.xh.tea.manager;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.tea.bean.req.TeacherReplyReqBean;
import com.xh.tea.bean.res.CorrectAnswerResBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the teacher's corrections of a question task, whose files are uploaded already, to the
 * server. The observer hears on the main thread whether each student's answer is now corrected.
 */
public class SendReplyManager {

    private static final String TAG = SendReplyManager.class.getSimpleName();

    private static final SendReplyManager INSTANCE = new SendReplyManager();

    public interface SendReplyResultObserver {
        void successCallBack(List<CorrectAnswerResBean.IsCorrectBean> isCorrected);

        void failedCallBack(int code, String errorStr);
    }

    public static SendReplyManager getInstance() {
        return INSTANCE;
    }

    public void sendReply(TeacherReplyReqBean teacherReplyReqBean, SendReplyResultObserver observer) {
        // getUserId must give an integral number for %d, or format throws; user 12 and task "t1"
        // give /api/v3/teachers/12/question/tasks/t1/reply.
        String path = String.format("/api/v3/teachers/%d/question/tasks/%s/reply", ClassRoomConfig.getInstance().getUserId(),
                teacherReplyReqBean.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, path, teacherReplyReqBean,
                new BaseRequestCallBack<CorrectAnswerResBean>() {
                    @Override
                    public void successCallBack(CorrectAnswerResBean bean) {
                        // A reply without data reaches the observer as an empty list, never as
                        // null.
                        observer.successCallBack(bean.getData() == null ? new ArrayList<>() : bean.getData());
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        HLog.d(TAG, "发送批改失败 code: " + code + " msg: " + msg + " " + getHttpMsg());
                        observer.failedCallBack(code, msg);
                    }
                });
    }
}
