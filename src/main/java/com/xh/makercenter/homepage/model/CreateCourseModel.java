/*
 * Builds the request for creating or editing a classroom and posts it to a URL from
 * CreateClassroomTimeManager's config, then reports the outcome through CreateCourseListener. The
 * request gets the caller's arguments plus the stored user id, the screen size, the app version
 * code and the last chosen time window. An empty classRoomId means a new classroom, so the folder
 * id is sent; a non-empty one means an edit, and the returned detail is then flagged as an update.
 * A progress dialog is shown before the request and hidden in both callbacks after the listener
 * has run.
 */
package com.xh.makercenter.homepage.model;

import android.text.TextUtils;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.comm.utils.SimpleCommonUtils;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.ZhLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.HttpCallBackHandleHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.requestbean.CreateClassRoomRequestBean;
import com.xh.responsebean.ClassRoomDetail;
import com.xh.responsebean.CreateClassRoomResponseBean;
import com.xh.smartclasstch.createclassroom.helper.CreateClassroomTimeManager;
import com.xh.xhcore.common.util.XHAppUtil;

import java.util.ArrayList;

public class CreateCourseModel {

    private static final String TAG = CreateCourseModel.class.getSimpleName();

    /**
     * callBackCreateError gets either the business code and message from a response body whose
     * code is not 200, or the code and message of a failed request.
     */
    public interface CreateCourseListener {
        void callBackCreateError(int code, String msg);

        void callBackCreateSuccess(ClassRoomDetail classRoomDetail);
    }

    /**
     * mode is sent as the point mode, isPublic as 1 or 0, randomStudents as the student ids and
     * classRoomIds as the class ids.
     */
    public static void createClassRoom(int mode, String classRoomId, String classRoomName, boolean isPublic,
                                       ArrayList<Long> classRoomIds, ArrayList<Long> randomStudents, int subject,
                                       int classRoomMode, String folderId, final CreateCourseListener listener) {
        CommonDialogHelper.getInstance().showProgress(false);
        int userId = ClassRoomConfig.getInstance().getUserId();
        // The URL depends on both the classroom id and the user id, so create and edit calls can
        // reach different addresses.
        String url = CreateClassroomTimeManager.getInstance().config.getCreateClassUrl(classRoomId, userId);
        CreateClassRoomRequestBean bean = new CreateClassRoomRequestBean();
        bean.setClassroomName(classRoomName);
        bean.setClassroomId(classRoomId);
        bean.setIsPublic(isPublic ? 1 : 0);
        bean.setStuIds(randomStudents);
        bean.setPointMode(mode);
        bean.setTeaWidth(SimpleCommonUtils.getRealWidth());
        bean.setTeaHeight(SimpleCommonUtils.getRealHeight());
        long beginTime = CreateClassroomTimeManager.getInstance().getLastBeginTime();
        long endTime = CreateClassroomTimeManager.getInstance().getLastEndTime();
        // The time window is sent only when both ends are nonzero. For example, a begin of 1000
        // with an end of 0 sends null for both, so a half-set window never goes out.
        if (beginTime != 0 && endTime != 0) {
            bean.setStartTime(beginTime);
            bean.setEndTime(endTime);
        } else {
            bean.setStartTime(null);
            bean.setEndTime(null);
        }
        // the folder only applies when a new classroom is created
        if (TextUtils.isEmpty(classRoomId)) {
            bean.setFolderId(folderId);
        }
        bean.setSubject(subject);
        bean.setUserId(ClassRoomConfig.getInstance().getUserId());
        bean.setClassIds(classRoomIds);
        bean.setClassroomMode(classRoomMode);
        bean.setVersionCode(XHAppUtil.getVersionCode());
        // The whole request is serialized and logged before sending, so the exact parameters of
        // each attempt can be traced.
        ZhLog.operLogToSave("创建或编辑课程参数:" + GsonUtil.toJsonStr(bean));
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, bean,
                new BaseRequestCallBack<CreateClassRoomResponseBean>() {
                    @Override
                    public void successCallBack(CreateClassRoomResponseBean createClassRoomResponseBean) {
                        // A successful HTTP callback is not enough on its own: only a body code of
                        // 200 counts as success, and any other code is passed to
                        // callBackCreateError.
                        if (createClassRoomResponseBean.getCode() == 200) {
                            ZhLog.operLogToSave("课程操作成功:" + GsonUtil.toJsonStr(createClassRoomResponseBean));
                            ClassRoomDetail classRoomDetail = createClassRoomResponseBean.getData();
                            // A non-empty classroom id marks this as an edit, so receivers can
                            // tell an updated classroom from a newly created one.
                            if (!TextUtils.isEmpty(classRoomId)) {
                                classRoomDetail.setUpdate(true);
                            }
                            listener.callBackCreateSuccess(classRoomDetail);
                        } else {
                            ZhLog.operLogToSave("课程操作失败SuccessError:" + createClassRoomResponseBean.getCode() + " msg:" + createClassRoomResponseBean.getMsg());
                            listener.callBackCreateError(createClassRoomResponseBean.getCode(),
                                    createClassRoomResponseBean.getMsg());
                        }
                        // hideProgress runs only after the listener returns, so the dialog stays
                        // up while the listener handles the result.
                        CommonDialogHelper.getInstance().hideProgress();
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ZhLog.operLogToSave("课程操作失败failedCallBack:" + code + " msg:" + msg);
                        // The shared error handler gets the code, the message and the callback's
                        // getHttpMsg() before the listener is told the same code and message.
                        HttpCallBackHandleHelper.getInstance().doHandleError(code, msg, getHttpMsg(), null);
                        listener.callBackCreateError(code, msg);
                        CommonDialogHelper.getInstance().hideProgress();
                    }
                });
    }
}
