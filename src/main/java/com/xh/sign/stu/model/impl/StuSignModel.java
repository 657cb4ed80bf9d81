/*
 * Fetches the student's sign-in task details over HTTP and turns each outcome into a call on the
 * presenter given at construction: either getSignTaskSuccess with the task data, or
 * getSignTaskFailed with a code and message.
 */
package com.xh.sign.stu.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.bean.SignStateResBean;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenter;

import java.util.Locale;

public class StuSignModel implements IStuSignModel {
    private IStuSignPresenter mPresenter;

    public StuSignModel(IStuSignPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSignTask(BaseTaskDetailReqBean param) {
        String taskId = param.getTaskId();
        String deskTopId = param.getDesktopId();
        String classId = param.getClassroomId();
        int userId = param.getUserId();
        // Classroom, desktop and task ids go into the path, and the task id is sent again with the
        // user id as query parameters. Locale.ROOT keeps %d as plain ASCII digits, so user 42
        // becomes userId=42.
        String url = String.format(Locale.ROOT, "/api/v4/classrooms/%s/desktops/%s/tasks/%s/signTask?taskId=%s&userId=%d", classId, deskTopId, taskId, taskId, userId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<SignStateResBean>() {
            @Override
            public void successCallBack(SignStateResBean response) {
                HLog.d("wwww", "获取点到任务成功: " + response);
                // A null body is reported as code 500, so the presenter still gets a failure call.
                if (response == null) {
                    mPresenter.getSignTaskFailed(500, "获取点到任务为空");
                    return;
                }
                // Success needs both code 200 and non-null data. A 200 without data falls to the
                // else branch and passes on the server's code and message.
                if (response.getCode() == 200 && response.getData() != null) {
                    SignStateInfo data = response.getData();
                    mPresenter.getSignTaskSuccess(data);
                } else {
                    mPresenter.getSignTaskFailed(response.getCode(), response.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String message) {
                mPresenter.getSignTaskFailed(code, message);
            }
        });
    }
}
