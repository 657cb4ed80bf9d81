package com.xh.sign.common.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * The signed list's requests: the roster, a like and hiding or showing a sign photo.
 */
public interface ISignTabModel {
    void getSignTaskDetail(boolean isTeacherClient, BaseTaskDetailReqBean baseTaskDetailReqBean);

    void like(String taskId, int to_user, boolean isLike);

    void changePicStatus(int userId, String taskId, boolean show);
}
