/*
 * Performs the sign-in tab's network calls and reports every outcome back through the presenter
 * given to the constructor. getSignTaskDetail fetches the photo-sign list from a teacher or
 * student path chosen by its flag. like sends a PATCH that sets or clears one user's like, with a
 * progress dialog shown while it runs. changePicStatus hands picture shielding to PicShieldTask.
 * No method returns data directly: success and failure both arrive as presenter callbacks.
 */
package com.xh.sign.common.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.helper.PicShieldTask;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.model.ISignTabModel;
import com.xh.sign.common.presenter.ISignTabPresenter;
import com.xh.sign.tea.bean.CommonResBean;
import com.xh.sign.tea.bean.ReqSignLike;

import java.util.Locale;

public class SignTabModel implements ISignTabModel {
    private static final String TAG = "SignTabModel";
    /**
     * Target of every callback; set once in the constructor and never replaced.
     */
    private ISignTabPresenter mPresenter;


    public SignTabModel(ISignTabPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void getSignTaskDetail(boolean isTeacherClient, BaseTaskDetailReqBean baseTaskDetailReqBean) {
        HLog.d(TAG, "获取签到信息： 入参: " + baseTaskDetailReqBean.toString());
        // Teachers use the v2 teachers path and students the v4 students path. Because the user id
        // is filled in with %d, getUserId must give an integral value, or String.format throws.
        String urlFormat = isTeacherClient ? "/api/v2/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/photo_signs"
                : "/api/v4/students/%d/classrooms/%s/desktops/%s/tasks/%s/photo_signs";
        // Locale.ROOT keeps the digits in the formatted id in plain ASCII whatever the device
        // locale is. For example, user 12, classroom c1, desktop d2 and task t3 on a student
        // client give /api/v4/students/12/classrooms/c1/desktops/d2/tasks/t3/photo_signs.
        String url = String.format(Locale.ROOT, urlFormat, baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId()
                , baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId());
        HLog.d(TAG, "获取签到信息： url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, baseTaskDetailReqBean, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean o) {
                HLog.d(TAG, "获取签到学生成功:");
                // A null body is reported as failure code 500 with a local message and the
                // request's HTTP message.
                if (o == null) {
                    mPresenter.getSignTaskFailed(500, "获取签到学生为空", getHttpMsg());
                    return;
                }
                // Success needs both code 200 and non-null data. A 200 with null data goes to
                // getSignTaskFailed with an empty HTTP message, so the presenter's success path
                // can rely on data being present.
                if (o.getCode() == 200 && o.getData() != null) {
                    mPresenter.getSignTaskSuccess(o.getData());
                } else {
                    mPresenter.getSignTaskFailed(o.getCode(), o.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                HLog.d(TAG, "获取签到学生失败: code: " + code + " msg: " + msg);
                mPresenter.getSignTaskFailed(code, msg, getHttpMsg());
            }
        });
    }

    /**
     * @param taskId  任务id
     * @param to_user 哪一个对象
     * @param isLike  true 代表点赞
     */
    @Override
    public void like(String taskId, int to_user, boolean isLike) {
        // Unlike getSignTaskDetail, the role is read here from RoleJudgmentHelper, and the ids
        // come from the matching classroom config singleton.
        int userId;
        String classroomId, desktopId;
        if (RoleJudgmentHelper.getInstance().isTeacherClient()) {
            userId = ClassRoomConfig.getInstance().getUserId();
            classroomId = ClassRoomConfig.getInstance().getClassRoomId();
            desktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        } else {
            userId = StudentClassRoomConfig.getInstance().getStudentId();
            classroomId = StudentClassRoomConfig.getInstance().getClassRoomId();
            desktopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        }
        // Both roles use this same student-scoped signlike path. The %s placeholders print userId
        // through its string form.
        String url = String.format("/api/v4/students/%s/classrooms/%s/desktops/%s/tasks/%s/signlike", userId, classroomId, desktopId, taskId);
        HLog.d(TAG, "点赞： 入参: toUserId " + to_user + " like " + isLike + "  url: " + url);
        // The like flag travels in the body as 1 for like and 0 for unlike, together with the
        // sender and the target user.
        ReqSignLike reqSignLike = new ReqSignLike(userId, isLike ? 1 : 0, to_user);
        // The dialog is shown before the request. Both callbacks below hide it, so any new outcome
        // path must also call hideProgress or the dialog stays on screen.
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, reqSignLike, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                HLog.d(TAG, "点赞成功:");
                CommonDialogHelper.getInstance().hideProgress();
                if (baseResBean.getCode() == 200) {
                    mPresenter.onSignLikeSuccess();
                } else {
                    mPresenter.onSignLikeFailed(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "点赞失败: code: " + code + " msg: " + msg);
                mPresenter.onSignLikeFailed(code, msg);
            }
        });
    }

    @Override
    public void changePicStatus(int userId, String taskId, boolean show) {
        // The callback hands the resulting shown state back to the presenter, which applies it to
        // the student it stored before the call.
        PicShieldTask.changePicStatus(userId, taskId, show, new PicShieldTask.OnChangePicStatusCallBack() {
            @Override
            public void changePicStatusSuccess(boolean isShowsPic) {
                mPresenter.onChangePicStatusSuccess(isShowsPic);
            }

            @Override
            public void changePicStatusFailed(int code, String msg) {
                mPresenter.onChangePicStatusFailed(code, msg);
            }
        });
    }
}
