/*
 * First step of a cloud recording: posts the channel, uid and authorization to the acquire
 * endpoint and turns the reply into one onResult call. The resourceId it reports is what the start
 * and stop requests then put in their URLs.
 */
package com.xh.business_module.agoralivechat.voice.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Asks the recording service for a resource id for the channel.
 */
public class GetResourceIdTask {

    public static void requestAcquire(String appId, String cname, String authorization, String uid, final OnAcquireListener listener) {
        // For appId "a1" the path is "/v1/apps/a1/cloud_recording/acquire".
        String url = "/v1/apps/" + appId + "/cloud_recording/acquire";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                new RecordVoiceReq(cname, uid, authorization), new BaseRequestCallBack<ResBean>() {
                    @Override
                    public void successCallBack(ResBean bean) {
                        // A reply counts as success only with code 200 and a data part; any other
                        // reply reports false with the server's message and a null id.
                        if (bean.getCode() == 200 && bean.data != null) {
                            listener.onResult(true, bean.getMsg(), bean.data.resourceId);
                        } else {
                            listener.onResult(false, bean.getMsg(), null);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        // A failed request also reports false; its error code is dropped and only
                        // the message reaches the listener.
                        listener.onResult(false, msg, null);
                    }
                });
    }

    public interface OnAcquireListener {
        void onResult(boolean isSuccess, String msg, String resourceId);
    }

    static class ResBean extends BaseResBean {
        Data data;
    }

    static class Data {
        String resourceId;
    }
}
