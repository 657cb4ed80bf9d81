/*
 * Last step of a cloud recording: posts the channel body to the stop endpoint named by both the
 * resource id from acquire and the sid from start. It reports the recorded file list through one
 * onResult call.
 */
package com.xh.business_module.agoralivechat.voice.task;

import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.networkclient.HttpRequest;

/**
 * Stops the recording sid; the service answers the list of recorded files.
 */
public class NotifyStopTask {

    public static void requestStop(String appId, String cname, String authorization, String uid, String resourceId, String sid, final OnStopListener listener) {
        // With resourceId "r9" and sid "s4" the path ends
        // ".../resourceid/r9/sid/s4/mode/mix/stop", so it needs the values both earlier replies
        // gave.
        String url = "/v1/apps/" + appId + "/cloud_recording/resourceid/" + resourceId + "/sid/" + sid + "/mode/mix/stop";
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                new RecordVoiceReq(cname, uid, authorization), new BaseRequestCallBack<ResBean>() {
                    @Override
                    public void successCallBack(ResBean bean) {
                        // fileList comes from the reply as one string; success needs code 200 and
                        // a data part, otherwise fileList is null and the server's message is
                        // passed on.
                        if (bean.getCode() == 200 && bean.data != null) {
                            listener.onResult(true, bean.getMsg(), bean.data.fileList);
                        } else {
                            listener.onResult(false, bean.getMsg(), null);
                        }
                    }

                    @Override
                    public void failedCallBack(int errorCode, String msg) {
                        listener.onResult(false, msg, null);
                    }
                });
    }

    public interface OnStopListener {
        void onResult(boolean isSuccess, String msg, String fileList);
    }

    static class ResBean extends BaseResBean {
        Data data;
    }

    static class Data {
        String fileList;
    }
}
