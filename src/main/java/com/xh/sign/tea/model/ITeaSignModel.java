package com.xh.sign.tea.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * The teacher's sign task requests; each reports its outcome to the presenter.
 */
public interface ITeaSignModel {
    void finishSignTask(BaseTaskDetailReqBean baseTaskDetailReqBean, boolean sendMsg);

    void getSignTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean);

    void postSignState(int whoUserId, String currentClassRoomId, String currentTaskId);

    void setSpeak(boolean isChecked, String taskId);

    void setMusicPlayOrPaused(String signId, boolean checked);
}
