/*
 * Posts a replacement list of markpoints for a task and reports the result to an optional
 * listener. The URL is built from the given task id plus the user, classroom and current desktop
 * held in ClassRoomConfig. A response counts as success only when its body code is 200. Any other
 * body code goes to onFailed with that code and message, and so does a transport failure.
 */
package com.xh.teasynplayer.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.teasynplayer.bean.DotInsertBean;
import com.xh.teasynplayer.bean.DotReplaceReq;

import java.util.Locale;

/**
 * description：替换打点
 */
public class DotReplaceTask {
    public static void replaceDot(String taskId, String desktopId, DotReplaceReq dotReplaceReq, final OnReplaceDotListener onReplaceDotListener) {
        // These values are read at call time, so the URL reflects the current classroom and page.
        int userId = ClassRoomConfig.getInstance().getUserId();
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String currentDesktopId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // Example: user 7, classroom c1, desktop d2 and task t3 give
        // /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t3/cwp_mark_points_list.
        String replaceDotUrl = String.format(Locale.getDefault(),
                "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points_list",
                userId, classRoomId, currentDesktopId, taskId);
        HLog.d("xhhyj", "替换打点请求url: " + replaceDotUrl);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, replaceDotUrl, dotReplaceReq,
                new BaseRequestCallBack<DotInsertBean>() {
                    @Override
                    public void successCallBack(DotInsertBean dotInsertBean) {
                        HLog.d("xhhyj", "替换打点成功： " + dotInsertBean.toString());
                        // A delivered response can still carry a failure, so the body code decides
                        // the outcome rather than the transport.
                        if (dotInsertBean.getCode() == 200) {
                            if (onReplaceDotListener != null) {
                                onReplaceDotListener.onSuccess();
                            }
                        } else {
                            HLog.d("xhhyj", "替换打点失败： code: " + dotInsertBean.getCode() + " msg: " + dotInsertBean.getMsg());
                            if (onReplaceDotListener != null) {
                                onReplaceDotListener.onFailed(dotInsertBean.getCode(), dotInsertBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d("xhhyj", "替换打点失败： code: " + errorCode + " msg: " + msg);

                        if (onReplaceDotListener != null) {
                            onReplaceDotListener.onFailed(errorCode, msg);
                        }
                    }
                });
    }

    /**
     * Each callback is skipped when the listener passed to replaceDot is null.
     */
    public interface OnReplaceDotListener {
        void onSuccess();

        void onFailed(int code, String msg);
    }
}
