/*
 * Issues the teacher-side sign-in HTTP calls: ending the task, loading task detail, reporting a
 * user's sign state, toggling silence and toggling background music. Each outcome goes to the
 * presenter given to the constructor. Every request goes through HttpBusinessBaseReq with a
 * callback. A reply counts as success only when its code is 200; otherwise the presenter's failure
 * method gets the server code and message. Transport failures forward the callback's error code
 * and message, and some methods add getHttpMsg().
 */
package com.xh.sign.tea.model.impl;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.tea.bean.CommonResBean;
import com.xh.sign.tea.bean.FinishSignInfoBean;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenter;

import java.util.Locale;

/**
 * 签到网络业务
 */
public class TeaSignModel implements ITeaSignModel {
    private final String TAG = TeaSignModel.class.getSimpleName();
    /**
     * Receives every success and failure report from the callbacks below.
     */
    private ITeaSignPresenter mPresenter;

    public TeaSignModel(ITeaSignPresenter iTeaSignPresenter) {
        this.mPresenter = iTeaSignPresenter;
    }

    @Override
    public void finishSignTask(BaseTaskDetailReqBean baseTaskDetailReqBean, final boolean sendMsg) {
        // Sends the request bean as the PATCH body. sendMsg is passed through unchanged to
        // finishSuccess.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, "/api/v5/sign/teacher/status",
                baseTaskDetailReqBean, new BaseRequestCallBack<FinishSignInfoBean>() {
                    @Override
                    public void successCallBack(FinishSignInfoBean finishSignInfoBean) {
                        HLog.d(TAG, "结束签到任务成功: " + finishSignInfoBean.toString());
                        if (finishSignInfoBean.getCode() == 200) {
                            mPresenter.finishSuccess(finishSignInfoBean.getData(), sendMsg);
                        } else {
                            mPresenter.finishFailed(finishSignInfoBean.getCode(), finishSignInfoBean.getMsg(), getHttpMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errCode, String errMsg) {
                        HLog.d(TAG, "结束签到任务失败: " + "code: " + errCode + " msg: " + errMsg);
                        mPresenter.finishFailed(errCode, errMsg, getHttpMsg());
                    }
                });
    }

    @Override
    public void getSignTaskDetail(BaseTaskDetailReqBean baseTaskDetailReqBean) {
        // Builds the path from the bean. For example, user 7, classroom "c1", desktop "d1" and
        // task "t1" give /api/v2/teachers/7/classrooms/c1/desktops/d1/tasks/t1/photo_signs. %d
        // requires getUserId to return an integer type.
        String url = String.format(Locale.ROOT, "/api/v2/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/photo_signs", baseTaskDetailReqBean.getUserId(), baseTaskDetailReqBean.getClassroomId(), baseTaskDetailReqBean.getDesktopId(), baseTaskDetailReqBean.getTaskId());
        HLog.d(TAG, "老师获取签到： 入参: " + baseTaskDetailReqBean.toString() + "  url: " + url);

        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new BaseRequestCallBack<CommonResBean>() {
            @Override
            public void successCallBack(CommonResBean commonResBean) {
                HLog.d(TAG, "获取签到学生成功:");
                // A null reply is reported as code 500 with a fixed message.
                if (commonResBean == null) {
                    mPresenter.getSignTaskFailed(500, "获取签到学生为空", getHttpMsg());
                    return;
                }
                // Success needs both code 200 and non-null data. A non-200 reply passes "" rather
                // than getHttpMsg() as the third argument.
                if (commonResBean.getCode() == 200 && commonResBean.getData() != null) {
                    mPresenter.getSignTaskSuccess(commonResBean.getData());
                } else {
                    mPresenter.getSignTaskFailed(commonResBean.getCode(), commonResBean.getMsg(), "");
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                HLog.d(TAG, "获取签到学生失败: " + "code: " + errCode + " msg: " + errMsg);
                mPresenter.getSignTaskFailed(errCode, errMsg, getHttpMsg());
            }
        });

    }

    @Override
    public void postSignState(int whoUserId, String currentClassRoomId, String currentTaskId) {
        // The int user id is formatted through %s and appears as its plain decimal text, for
        // example /api/v1/sign/users/7/classrooms/c1/tasks/t1.
        String url = String.format(Locale.getDefault(), "/api/v1/sign/users/%s/classrooms/%s/tasks/%s", whoUserId, currentClassRoomId, currentTaskId);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                HLog.d(TAG, "老师上报签到: " + baseResBean.toString());
                if (baseResBean.getCode() == 200) {
                    mPresenter.postStateSuccess();
                } else {
                    mPresenter.postStateFailed(baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                HLog.d(TAG, "老师上报签到状态失败: " + "code: " + errCode + " msg: " + errMsg);
                mPresenter.postStateFailed(errCode, errMsg);
            }
        });
    }

    @Override
    public void setSpeak(final boolean isChecked, String taskId) {

        // The classroom, desktop and user ids come from ClassRoomConfig at call time; only taskId
        // comes from the caller.
        String currentClassRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String desktopId = ClassRoomConfig.getInstance().getBeginClassRoomDeskTopId();
        int userId = ClassRoomConfig.getInstance().getUserId();
        // The flag is inverted here. An unchecked switch sends silent/on and reports
        // setSpeakSuc(true), while a checked switch sends silent/off and reports
        // setSpeakSuc(false).
        if (!isChecked) {
            String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/photo_sign/silent/on", userId, currentClassRoomId, desktopId, taskId);
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<CommonResBean>() {
                @Override
                public void successCallBack(CommonResBean commonResBean) {
                    HLog.d(TAG, "开启禁言成功: " + commonResBean);
                    if (commonResBean.getCode() == 200) {
                        mPresenter.setSpeakSuc(true);
                    } else {
                        mPresenter.setSpeakFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                    }
                }

                @Override
                public void failedCallBack(int errCode, String errMsg) {
                    HLog.d(TAG, "开启禁言失败: " + "code: " + errCode + " msg: " + errMsg);
                    mPresenter.setSpeakFail(errCode, errMsg, getHttpMsg());
                }
            });
        } else {
            String url = String.format(Locale.ROOT, "/api/v4/teachers/%d/classrooms/%s/desktops/%s/tasks/%s/photo_sign/silent/off", userId, currentClassRoomId, desktopId, taskId);
            HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<CommonResBean>() {
                @Override
                public void successCallBack(CommonResBean commonResBean) {
                    HLog.d(TAG, "关闭禁言成功: " + commonResBean);
                    if (commonResBean.getCode() == 200) {

                        mPresenter.setSpeakSuc(false);
                    } else {
                        mPresenter.setSpeakFail(commonResBean.getCode(), commonResBean.getMsg(), "");
                    }
                }

                @Override
                public void failedCallBack(int errCode, String errMsg) {
                    HLog.d(TAG, "关闭禁言失败: " + "code: " + errCode + " msg: " + errMsg);
                    mPresenter.setSpeakFail(errCode, errMsg, getHttpMsg());
                }
            });
        }
    }

    @Override
    public void setMusicPlayOrPaused(String signId, final boolean checked) {
        // Checked selects music/on and unchecked selects music/off, so signId "42" with checked
        // true gives /api/v1/sign/42/music/on.
        String result = checked ? "/api/v1/sign/%s/music/on" : "/api/v1/sign/%s/music/off";
        String url = String.format(Locale.getDefault(), result, signId);
        HLog.d(TAG, "checked=" + checked + ",url=" + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                HLog.d(TAG, "播放或者暂停音乐成功" + baseResBean.toString());
                if (baseResBean.getCode() == 200) {
                    mPresenter.setMusicSuccess(checked);
                } else {
                    // Both failure paths pass checked back so the presenter knows which toggle
                    // failed.
                    mPresenter.setMusicFailed(checked, baseResBean.getCode(), baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int errCode, String errMsg) {
                HLog.d(TAG, "播放或者暂停音失败" + "code: " + errCode + " msg: " + errMsg);
                mPresenter.setMusicFailed(checked, errCode, errMsg);
            }
        });

    }
}
