/*
 * Singleton that sends course check requests for a classroom and reports results through
 * ICourseCheckCallback or ContextMessage broadcasts. courseCheck posts a check. On code 200 it
 * calls back and also broadcasts the status when the reply's classroom is still current.
 * courseCheckDetail fetches details behind a progress dialog. courseCheckClassroomStatus fetches
 * one classroom's status and broadcasts it only if that classroom is current. Other codes and
 * transport failures go to onFail, except in the status call, which only logs them.
 */
package com.xh.makercenter.homepage.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.makercenter.homepage.bean.CheckClassroomStatus;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class CourseCheckModel {

    private static CourseCheckModel instance;

    /**
     * Creates the instance lazily on first use. The inner null check stops two threads that both
     * passed the outer check from each building one.
     */
    public static CourseCheckModel getInstance() {
        if (null == instance) {
            synchronized (CourseCheckModel.class) {
                if (null == instance) {
                    instance = new CourseCheckModel();
                }
            }
        }
        return instance;
    }

    /**
     * 课程校验
     */
    public void courseCheck(ICourseCheckCallback iCourseCheckCallback) {
        //课程校验url
        String url = String.format(Locale.getDefault(), "/api/v1/tea/classroom/%s/checkClassroom",
                ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("course_log", "课程校验请求url: " + url);
        // The classroom id is read when the request is built, so the path targets whichever
        // classroom is current at call time; the POST carries no body.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, null, new AbstractRequestCallBack<CourseCheckResBean>() {
            @Override
            public void onSuccess(CourseCheckResBean response) {
                HLog.d("course_log", "课程校验成功");
                // Only code 200 counts as success. The callback receives the data even when it is
                // null. The broadcast needs non-null data whose classroomId equals the current id,
                // so a reply for a classroom that changed in the meantime does not update the UI.
                if (response.getCode() == 200) {
                    if (iCourseCheckCallback != null && response != null) {
                        iCourseCheckCallback.onSuc(response.getData());
                    }
                    //通知业务UI更新
                    if (response.getData() != null && ClassRoomConfig.getInstance().getClassRoomId().equals(response.getData().getClassroomId())) {
                        //课程校验
                        ContextMessage.sendMsg("action_course_check", response.getData().getCheckClassroomStatus());
                    }
                } else {
                    // For non-200 codes, the server's code and message go to onFail unchanged, and
                    // no broadcast is sent.
                    HLog.d("course_log", "课程校验失败，code：" + response.getCode() + ",msg:" + response.getMsg());
                    if (iCourseCheckCallback != null && response != null) {
                        iCourseCheckCallback.onFail(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                HLog.d("course_log", "课程校验失败，code：" + code + ",msg:" + msg);
                if (iCourseCheckCallback != null) {
                    iCourseCheckCallback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 获取课程校验详情
     */
    public void courseCheckDetail(ICourseCheckCallback iCourseCheckCallback) {
        // The dialog is shown before the request, and both response paths hide it, so it stays up
        // until the request ends either way.
        CommonDialogHelper.getInstance().showProgress(false);
        //获取课程校验详情url
        String url = String.format(Locale.getDefault(), "/api/v1/tea/classroom/%s/checkClassroomInfo",
                ClassRoomConfig.getInstance().getClassRoomId());
        HLog.d("course_log", "获取课程校验详情请求url: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new AbstractRequestCallBack<CourseCheckResBean>() {
            @Override
            public void onSuccess(CourseCheckResBean response) {
                HLog.d("course_log", "获取课程校验详情成功");
                CommonDialogHelper.getInstance().hideProgress();
                // Unlike courseCheck, a success here only calls back and sends no broadcast.
                if (response.getCode() == 200) {
                    if (iCourseCheckCallback != null && response != null) {
                        iCourseCheckCallback.onSuc(response.getData());
                    }
                } else {
                    HLog.d("course_log", "获取课程校验详情失败，code：" + response.getCode() + ",msg:" + response.getMsg());
                    if (iCourseCheckCallback != null && response != null) {
                        iCourseCheckCallback.onFail(response.getCode(), response.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("course_log", "获取课程校验详情失败，code：" + code + ",msg:" + msg);
                if (iCourseCheckCallback != null) {
                    iCourseCheckCallback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 根据课室id获取课程校验状态
     */
    public void courseCheckClassroomStatus(String classroomId) {
        //获取课程校验状态url
        String url = String.format(Locale.getDefault(), "/api/v1/tea/classroom/%s/checkClassroomStatus",
                classroomId);
        HLog.d("course_log", "获取课程校验状态请求url: " + url);
        // No callback is involved: the result reaches the UI only through the
        // action_course_check_status broadcast.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null, new AbstractRequestCallBack<CheckClassroomStatus>() {
            @Override
            public void onSuccess(CheckClassroomStatus response) {
                HLog.d("course_log", "获取课程校验状态成功" + response.getData());
                if (response.getCode() == 200) {
                    // Guards against a stale reply: if the current classroom changed while the
                    // request was in flight, the status is dropped.
                    if (TextUtils.equals(classroomId, ClassRoomConfig.getInstance().getClassRoomId())) {
                        ContextMessage.sendMsg("action_course_check_status", response.getData());
                    }
                } else {
                    HLog.d("course_log", "获取课程校验状态失败，code：" + response.getCode() + ",msg:" + response.getMsg());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Failures are only logged, so the caller gets no signal and no broadcast is sent.
                HLog.d("course_log", "获取课程校验状态失败，code：" + code + ",msg:" + msg);
            }
        });
    }

    /**
     * 返回数据回调
     */
    public interface ICourseCheckCallback {
        /**
         * Receives the parsed payload, which can be null when the response had no data.
         */
        void onSuc(CourseCheckResBean.CourseCheckBean data);

        void onFail(int code, String msg);
    }
}
