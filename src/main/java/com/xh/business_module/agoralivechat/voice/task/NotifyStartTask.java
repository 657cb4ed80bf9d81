/*
 * Second step of a cloud recording: posts the same channel body to the start endpoint of a
 * resource id from the acquire request. It reports the recording's sid, which the stop request
 * needs, through one onResult call.
 */
package com.xh.business_module.agoralivechat.voice.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Starts recording the channel with a resource id; the service answers the recording's sid.
 */
public class NotifyStartTask {

    public static void requestStart(String appId, String cname, String authorization, String uid, String resourceId, final OnStartListener listener) {
        // For appId "a1" and resourceId "r9" the path is
        // "/v1/apps/a1/cloud_recording/resourceid/r9/mode/mix/start".
        String url = "/v1/apps/" + appId + "/cloud_recording/resourceid/" + resourceId + "/mode/mix/start";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                new RecordVoiceReq(cname, uid, authorization), new BaseRequestCallBack<ResBean>() {
                    @Override
                    public void successCallBack(ResBean bean) {
                        // Success needs code 200 and a data part; otherwise the result is false
                        // with the reply's message and a null sid.
                        if (bean.getCode() == 200 && bean.data != null) {
                            listener.onResult(true, bean.getMsg(), bean.data.sid);
                        } else {
                            listener.onResult(false, bean.getMsg(), null);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        // A failed request also reports false and a null sid; its error code is
                        // not passed on.
                        listener.onResult(false, msg, null);
                    }
                });
    }

    public interface OnStartListener {
        void onResult(boolean isSuccess, String msg, String sid);
    }

    static class ResBean extends BaseResBean {
        Data data;
    }

    static class Data {
        String sid;
    }
}
