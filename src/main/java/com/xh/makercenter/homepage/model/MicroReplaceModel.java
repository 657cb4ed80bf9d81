/*
 * Asks the server to replace one micro-lesson courseware in a desktop task with another resource,
 * addressed by the current user, classroom and desktop from ClassRoomConfig. Callers share one
 * lazily created instance. Each call shows a progress dialog, hides it in whichever callback runs,
 * and then reports to an optional IMicroReplaceCallback, which may be null.
 */
package com.xh.makercenter.homepage.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.makercenter.homepage.bean.MicroReplaceBean;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class MicroReplaceModel {
    private static MicroReplaceModel instance;
    /**
     * Creates the shared instance on first use. It checks again under the class lock, so a caller
     * that was waiting for the lock does not create a second instance.
     */
    public static MicroReplaceModel getInstance() {
        if (instance == null) {
            synchronized (MicroReplaceModel.class) {
                if (instance == null) {
                    instance = new MicroReplaceModel();
                }
            }
        }

        return instance;
    }

    public void microReplace(String taskId, String originSourceId, ResourceInfo resourceInfo, IMicroReplaceCallback listener) {
        // The numeric user id is turned into a string so it can fill a %s slot in the path.
        String userId = ClassRoomConfig.getInstance().getUserId()+"";
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        String deskTopId=ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        // For example, user 7, classroom c1, desktop d2 and task t3 give
        // /api/v1/teachers/7/classrooms/c1/desktops/d2/tasks/t3/replace_cwp.
        String url=String.format(Locale.getDefault(),"/api/v1/teachers/%s/classrooms/%s/desktops/%s/tasks/%s/replace_cwp",userId,classRoomId,deskTopId,taskId);
        HLog.d("xhhyj","替换微课请求url: "+url);
        // The body pairs the source id being replaced with the replacement's zip URL, source id
        // and name.
        MicroReplaceBean microReplaceBean = new MicroReplaceBean();
        microReplaceBean.setOriginSourceId(originSourceId);
        microReplaceBean.setTargetCwpUrl(resourceInfo.getZipUrl());
        microReplaceBean.setTargetSourceId(resourceInfo.getSourceId());
        microReplaceBean.setTargetCwpName(resourceInfo.getName());
        CommonDialogHelper.getInstance().showProgress(false);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, microReplaceBean,
                new AbstractRequestCallBack<CourseCheckResBean>() {
                    @Override
                    public void onSuccess(CourseCheckResBean courseCheckResBean) {
                        HLog.d("xhhyj","替换微课成功");
                        CommonDialogHelper.getInstance().hideProgress();
                        // A delivered response still fails unless its body code is 200; any other
                        // code goes to onFail with the server's message.
                        if(courseCheckResBean.getCode()==200){
                            if(listener!=null){
                                listener.onSuc();
                            }
                        } else {
                            HLog.d("xhhyj","替换微课失败，code："+courseCheckResBean.getCode() + ",msg:"+courseCheckResBean.getMsg());
                            if(listener!=null){
                                listener.onFail(courseCheckResBean.getCode() ,courseCheckResBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {
                        // The dialog is hidden before the listener is told, in both the failure
                        // path and the success path.
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d("xhhyj","替换微课失败，code："+errorCode + ",msg:"+msg);
                        if(listener!=null){
                            listener.onFail(errorCode ,msg);
                        }
                    }
                });
    }

    /**
     * onFail gets either the business code from the response body or the error code of the failed
     * request.
     */
    public interface IMicroReplaceCallback{
        void onSuc();

        void onFail(int code ,String msg);
    }
}
