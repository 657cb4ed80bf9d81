/*
 * Posts the student's sign-in for a task and reports the result to the presenter passed into
 * doSign. That presenter gets either doSignSuccess with rank, user name and advance flag, or
 * doSignFailed with a code and message.
 */
package com.xh.sign.stu.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.log.CustomLogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.SignResultInfo;
import com.xh.sign.common.bean.SignResultResBean;
import com.xh.sign.stu.model.IStuSignTabModel;
import com.xh.sign.stu.presenter.IStuSignTabPresenter;

import java.util.Locale;

public class StuSignTabModel implements IStuSignTabModel {
    private IStuSignTabPresenter mPresenter;

    public StuSignTabModel(IStuSignTabPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void doSign(BaseTaskDetailReqBean param, IStuSignTabPresenter presenter) {
        // Student, classroom, desktop and task ids all come from param and fill the path, and the
        // same param object is also sent as the POST body.
        String url = String.format(Locale.ROOT, "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/sign", param.getUserId(), param.getClassroomId(), param.getDesktopId(), param.getTaskId());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, param, new BaseRequestCallBack<SignResultResBean>(){
            @Override
            public void successCallBack(SignResultResBean response) {
                CustomLogHelper.logWithSave2Local("wwww", "学生接口点到成功: " + response);
                // A null response becomes code 500. A response needs code 200 and non-null data to
                // count as a sign-in; otherwise the server's code and message are passed on.
                if (response == null) {
                    presenter.doSignFailed(500, "学生点到服务端返回为空");
                    return;
                }
                if (response.getCode() == 200 && response.getData() != null) {
                    SignResultInfo data = response.getData();
                    presenter.doSignSuccess(data.getRankNum(), data.getUserName(), data.isAdvance());
                } else {
                    presenter.doSignFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                // Transport-level failures reach the presenter with their code and message
                // unchanged.
                presenter.doSignFailed(code, message);
            }
        });
    }

}
