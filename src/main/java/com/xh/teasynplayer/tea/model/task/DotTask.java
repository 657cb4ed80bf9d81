/*
 * Builds each request path from the classroom config singleton (the user, the classroom and the
 * desktop of the current view pager page) and sends GET, DELETE, POST or PUT through
 * HttpBusinessBaseReq. Each call routes its result to its own listener. A transport failure is
 * logged and passed on. A reply that arrives with any code but 200 goes to the same failed method
 * with the server's code and message, so a listener handles both kinds of failure in one place.
 * The calls share no state; each reads the config at the moment it builds its path.
 */
package com.xh.teasynplayer.tea.model.task;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;
import com.xh.teasynplayer.bean.DotListBean;
import com.xh.teasynplayer.bean.MarkpointReq;
import com.xh.teasynplayer.bean.MarkpointRes;

import java.util.Locale;

/**
 * The dots of a micro lesson task on the server: the list, a new dot, a changed dot and deleting
 * one, for the task on the desktop shown in the classroom.
 */
public class DotTask {
    private static final String TAG = "DotTask";

    /**
     * Example: userId 7, classroom c1, desktop d2 and task t3 give
     * /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t3/cwp_mark_points.
     */
    private static String dotsUrl(String taskId) {
        // The config is read on every call, so a request follows whichever desktop page is current
        // when it is sent, not the one current when the task was opened.
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        return String.format(Locale.getDefault(), "/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/cwp_mark_points",
                config.getUserId(), config.getClassRoomId(), config.getDesktopIdByViewPagerPosition(), taskId);
    }

    /**
     * @param mediaTime the lesson's length (ms): dots after it are not inserted
     */
    public static void getDotList(String taskId, int mediaTime, final OnDotListListener listener) {
        // The duration travels as a query parameter; with a 60000 ms lesson the path ends in
        // cwp_mark_points?mediaTime=60000.
        String url = dotsUrl(taskId) + "?mediaTime=" + mediaTime;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url, null,
                new BaseRequestCallBack<DotListBean>() {
                    @Override
                    public void successCallBack(DotListBean dotListBean) {
                        // A body that parses but carries a code other than 200 is reported through
                        // onDotListFailed with the body's own code and message, exactly like a
                        // network failure.
                        if (dotListBean.getCode() == 200) {
                            listener.onDotListSuccess(dotListBean);
                        } else {
                            listener.onDotListFailed(dotListBean.getCode(), dotListBean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "获取打点列表失败 code: " + errorCode + " msg: " + msg);
                        listener.onDotListFailed(errorCode, msg);
                    }
                });
    }

    /**
     * @param offset the dot's time in the lesson (ms)
     */
    public static void deleteDot(String taskId, final String cwpMarkpointId, int offset, final DeleteDotListener listener) {
        // Example: dot m9 at 5000 ms gives .../cwp_mark_points/m9?offset=5000.
        String url = dotsUrl(taskId) + "/" + cwpMarkpointId + "?offset=" + offset;
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.DELETE, url, null,
                new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean bean) {
                        if (bean.getCode() == 200) {
                            // The id handed back is the one the caller passed in, held by the
                            // callback, not one read from the reply.
                            listener.onDeleteDotSuccess(cwpMarkpointId);
                        } else {
                            listener.onDeleteDotFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "删除打点失败 code: " + errorCode + " msg: " + msg);
                        listener.onDeleteDotFailed(errorCode, msg);
                    }
                });
    }

    /**
     * Saves a new dot (no cwpMarkpointId) or the changes of one; the listener gets the dot as the
     * server keeps it.
     */
    public static void saveDot(String taskId, MarkpointReq req, final OnDotSaveListener listener) {
        // A null id and an empty id both count as new. A new dot is POSTed to the collection path;
        // an existing one is PUT to its own path, e.g. id m9 gives .../cwp_mark_points/m9. The
        // request object is the body in both cases.
        boolean isNew = req.getCwpMarkpointId() == null || req.getCwpMarkpointId().isEmpty();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", isNew ? HttpRequest.RequestMethod.POST : HttpRequest.RequestMethod.PUT,
                isNew ? dotsUrl(taskId) : dotsUrl(taskId) + "/" + req.getCwpMarkpointId(), req,
                new BaseRequestCallBack<DotBean>() {
                    @Override
                    public void successCallBack(DotBean bean) {
                        if (bean.getCode() == 200) {
                            // Only a 200 reply hands data over, and it hands over whatever the
                            // reply put in that field.
                            listener.onDotSaveSuccess(bean.data);
                        } else {
                            listener.onDotSaveFailed(bean.getCode(), bean.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        HLog.d(TAG, "保存打点失败 code: " + errorCode + " msg: " + msg);
                        listener.onDotSaveFailed(errorCode, msg);
                    }
                });
    }

    /** The reply with one dot. */
    static class DotBean extends BaseResBean {
        /**
         * The saved dot from the reply; saveDot passes it to onDotSaveSuccess.
         */
        MarkpointRes data;
    }

    /**
     * onDotListFailed receives either an error code from the HTTP layer or the code the server put
     * in the body.
     */
    public interface OnDotListListener {
        void onDotListSuccess(DotListBean dotListBean);

        void onDotListFailed(int code, String msg);
    }

    /**
     * onDeleteDotSuccess gets back the id that was asked to be deleted.
     */
    public interface DeleteDotListener {
        void onDeleteDotSuccess(String cmpId);

        void onDeleteDotFailed(int errorCode, String message);
    }

    /**
     * onDotSaveSuccess gets the dot as the reply returns it, which carries the server's id for a
     * new dot.
     */
    public interface OnDotSaveListener {
        void onDotSaveSuccess(MarkpointRes markpointRes);

        void onDotSaveFailed(int code, String msg);
    }
}
