/*
 * Asks the server for the current class evaluation task id and whether it is enabled. It first
 * checks the classroom permission switch. When class evaluation is switched off, it hides the
 * progress dialog and returns without calling either callback method. Otherwise it GETs an auth
 * endpoint built from the classroom and desktop ids. A body code of 200 sends the evaluate task id
 * and enable flag to onSuccess, and anything else goes to onFail.
 */
package com.xh.classevaluation.stu.viewmodel.task;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classevaluation.stu.bean.EvaluationTaskIdBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

/**
 * 该类的主要作用是获取当前的评价id，和当前该功能是否可用
 */
public class StuGetEvaluationTask {

    /**
     * 获取评价id
     */
    public static void getEvaluationTaskId(EvaluationTaskIdCallback callback) {
        // The dialog is shown before the permission check, so the early return must hide it again.
        CommonDialogHelper.getInstance().showProgress(true);
        if (!ClassRoomPermissionManager.getInstance().getSwitchInfo().isShowClassEvaluate()) {
            CommonDialogHelper.getInstance().hideProgress();
            HLog.d("StuGetEvaluationTask", "课堂评价未开启");
            // The caller gets no callback on this path, so it cannot tell a disabled feature apart
            // from a request that never ran.
            return;
        }
        // Unlike the evaluation path, this one has no student id or task id; it is scoped to the
        // classroom desktop.
        String urlPath = String.format("/api/v1/classrooms/%s/desktops/%s/classroom_evaluate_auth",
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId());
        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url : " + urlPath);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlPath,
                null, new BaseRequestCallBack<EvaluationTaskIdBean>() {
                    @Override
                    public void successCallBack(EvaluationTaskIdBean responseBody) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url 成功：" + responseBody.toString());
                        if (200 == responseBody.getCode()) {
                            // A task id can arrive together with enable false; how that pair is
                            // handled is left to the callback.
                            callback.onSuccess(responseBody.getData().getEvaluateTaskId(),responseBody.getData().isEnable());
                        } else {
                            callback.onFail(responseBody.getCode(), responseBody.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("StuGetEvaluationTask", "学生获取课堂评价url 失败：code" + code + "msg:" + msg);
                        callback.onFail(code, msg);
                    }
                });
    }

    /**
     * Each request ends in exactly one of these two calls unless class evaluation is switched off.
     */
    public interface EvaluationTaskIdCallback {
        void onSuccess(String taskId, boolean enable);

        void onFail(int code, String msg);
    }
}
