/*
 * Singleton that saves task settings. cmcSetting PUTs a CmcSettingBean to a path built from the
 * current user, classroom, prepared desktop id and the given pointType, with a progress dialog
 * shown until the reply arrives. On code 200 it calls settingSuc and then broadcasts
 * action_course_check_get. Other codes and transport failures reach settingFail with their code
 * and message.
 */
package com.xh.makercenter.homepage.model;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classrecord.common.AbstractRequestCallBack;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.makercenter.homepage.bean.CmcSettingBean;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

public class CourseSettingModel {

    private static CourseSettingModel instance;

    /**
     * Lazily creates the shared instance; the second null check inside the lock keeps concurrent
     * first calls from building two.
     */
    public static CourseSettingModel getInstance() {
        if (null == instance) {
            synchronized (CourseSettingModel.class) {
                if (null == instance) {
                    instance = new CourseSettingModel();
                }
            }
        }
        return instance;
    }

    /**
     * 任务设置
     */
    public void cmcSetting(String pointType, CmcSettingBean body, ISettingCallback iSettingCallback) {
        // The dialog is hidden in both onSuccess and onFailure before any callback runs, so
        // callbacks may open their own dialogs.
        CommonDialogHelper.getInstance().showProgress(false);
        //任务设置url
        String url = String.format(Locale.getDefault(), "/api/v1/maker/teachers/%s/classrooms/%s/desktop/%s/task/%s",
                ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(),
                ClassRoomConfig.getInstance().getPrepareClassRoomDeskTopId(), pointType);
        HLog.d("course_log", "任务设置请求url: " + url);
        // The three ids are read at call time, and pointType is placed in the path exactly as
        // given, apart from the body's own pointType field.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PUT, url, body, new AbstractRequestCallBack<BaseResBean>() {
            @Override
            public void onSuccess(BaseResBean response) {
                HLog.d("course_log", "任务设置成功");
                CommonDialogHelper.getInstance().hideProgress();
                // settingSuc runs before the broadcast. The broadcast carries an empty string as
                // its value and is sent only on code 200.
                if (response.getCode() == 200) {
                    if (iSettingCallback != null) {
                        iSettingCallback.settingSuc();
                    }
                    //通知业务UI更新
                    ContextMessage.sendMsg("action_course_check_get", "");
                } else {
                    HLog.d("course_log", "任务设置失败，code：" + response.getCode() + ",msg:" + response.getMsg());
                    if (iSettingCallback != null) {
                        iSettingCallback.settingFail(response.getCode(), response.getMsg());
                    }
                }
            }

            // Transport failures hide the dialog, then pass their code and message to settingFail
            // without broadcasting.
            @Override
            public void onFailure(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d("course_log", "任务设置失败，code：" + code + ",msg:" + msg);
                if (iSettingCallback != null) {
                    iSettingCallback.settingFail(code, msg);
                }
            }
        });
    }

    /**
     * 回调
     */
    public interface ISettingCallback {
        void settingSuc();

        void settingFail(int code, String msg);
    }
}
