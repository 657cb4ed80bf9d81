package com.xh.sign.stu.model;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.sign.stu.presenter.IStuSignTabPresenter;

/**
 * Sends the student's sign (in or out, with the photo's URLs for a photo sign).
 */
public interface IStuSignTabModel {
    void doSign(BaseTaskDetailReqBean param, IStuSignTabPresenter presenter);
}
