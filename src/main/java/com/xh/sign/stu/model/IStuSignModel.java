package com.xh.sign.stu.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;

/**
 * Fetches the student's sign task: its kind, state and the student's own sign.
 */
public interface IStuSignModel {
    void getSignTask(BaseTaskDetailReqBean param);
}
