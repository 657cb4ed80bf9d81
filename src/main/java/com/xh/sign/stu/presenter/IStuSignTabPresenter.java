package com.xh.sign.stu.presenter;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * The student's sign button: sends the sign and tells the teacher and the local task once it
 * succeeded.
 */
public interface IStuSignTabPresenter {
    void doSign(BaseTaskDetailReqBean param);

    void doSignFailed(int code, String msg);

    /**
     * @param period       the student's rank among those signed
     * @param classRoomName the name the server gives back
     * @param isTempStatus whether the sign-out came before the lesson's end
     */
    void doSignSuccess(int period, String classRoomName, boolean isTempStatus);

    void updateCompletedUserIdList(String taskDetailId);

    void sendSubmitSuccessToTea(String taskDetailId);
}
