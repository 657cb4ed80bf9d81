package com.xh.common.helper;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Locale;

/**
 * Hides a student's sign photo from the other students, or shows it again, on the server.
 */
public class PicShieldTask {
    private static final String TAG = "PicShieldTask";

    public interface OnChangePicStatusCallBack {
        void changePicStatusSuccess(boolean isShowsPic);

        void changePicStatusFailed(int code, String msg);
    }

    public static void changePicStatus(int userId, String taskId, final boolean show, final OnChangePicStatusCallBack callBack) {
        String url = String.format(Locale.ROOT, "/api/v4/photo_sign/tasks/%s/students/%d/pic/%s", taskId, userId,
                show ? "show" : "hide");
        HLog.d(TAG, "修改签到照片状态: " + url);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.PATCH, url, null, new BaseRequestCallBack<BaseResBean>() {
            @Override
            public void successCallBack(BaseResBean baseResBean) {
                if (baseResBean != null && baseResBean.getCode() == 200) {
                    callBack.changePicStatusSuccess(show);
                } else {
                    callBack.changePicStatusFailed(baseResBean == null ? 500 : baseResBean.getCode(),
                            baseResBean == null ? "修改照片状态返回为空" : baseResBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                callBack.changePicStatusFailed(code, msg);
            }
        });
    }
}
