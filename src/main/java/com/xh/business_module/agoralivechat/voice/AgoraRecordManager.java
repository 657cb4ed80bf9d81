/*
 * Drives a cloud recording session for the current voice channel as three asynchronous requests:
 * acquire a resource id, start recording with it to get a sid, then stop with both. Each request
 * task reports back through a lambda that stores the returned id, updates the ready flag and start
 * time, and passes the outcome to OnRecordVoiceHelper, which passes it on to registered listeners.
 * All state lives in one lazily created instance, and init sets the authorization value sent with
 * every request.
 */
package com.xh.business_module.agoralivechat.voice;

import android.text.TextUtils;
import android.util.Log;

import com.xh.business_module.agoralivechat.AgoraTeaVoiceChatManager;
import com.xh.business_module.agoralivechat.voice.listener.OnRecordVoiceHelper;
import com.xh.business_module.agoralivechat.voice.task.GetResourceIdTask;
import com.xh.business_module.agoralivechat.voice.task.NotifyStartTask;
import com.xh.business_module.agoralivechat.voice.task.NotifyStopTask;
import com.xh.common.log.LLog;

import org.apache.commons.codec.binary.Base64;

/**
 * 功能作用：声网录制服务的入口类，提供录制服务的初始化，生命周期的梳理以及相关方法的封装
 */
public class AgoraRecordManager {

    /**
     * One minute in milliseconds: 1 * 60 * 1000 = 60000. It is used only to choose the error text
     * when a stop request fails.
     */
    private static final long MIN_START_END_TIME = 1 * 60 * 1000;

    /**
     * volatile lets the double-checked creation in getInstance hand a fully constructed object to
     * other threads.
     */
    private static volatile AgoraRecordManager instance;

    //用于请求resourceId时使用
    private String appId;
    private String cname;
    private String uid;
    /**
     * Set by init and passed unchanged to the acquire, start and stop tasks.
     */
    private String authorization;

    //用于请求STOP服务的三个参数之一
    private String resourceId;
    //用于停止录音的标记
    private String sid;
    //开始录制的时间戳
    public long startTime;
    //记录是否已经开始实际录制了
    private boolean isRecordVoiceReady;

    //逻辑回调的实际处理类
    private OnRecordVoiceHelper mRecordVoiceHelper = new OnRecordVoiceHelper();

    public static AgoraRecordManager getInstance() {
        if (instance == null) {
            synchronized (AgoraRecordManager.class) {
                if (instance == null) {
                    instance = new AgoraRecordManager();
                }
            }
        }
        return instance;
    }

    private AgoraRecordManager() {
    }

    /**
     * [对外方法]
     * 请求录制服务初始化的方法
     */
    public void init() {
        //AUTH认证code：客户 ID:客户密钥 使用base64编码
        String auth = "YOUR_CUSTOMER_ID:YOUR_CUSTOMER_SECRET";
        // The value is the Base64 form of the id:secret text; for example "a:b" becomes "YTpi".
        authorization = new String(Base64.encodeBase64(auth.getBytes()));
    }

    /**
     * [对外方法]
     * 获取resourceId
     */
    public void getResourceId() {
        Log.d("AgoraRecordManager", "getResourceId: ");

        // Unlike reGetResourceId, this reloads appId and cname from the voice chat manager and
        // clears sid, so it also picks up a changed channel.
        resetInfo();
        requestAcquire();
    }

    /**
     * [对外方法]
     * 重新获取resourceId
     */
    public void reGetResourceId() {
        Log.d("AgoraRecordManager", "getResourceId: ");

        // Keeps appId, cname, uid and sid from the last reset; only the resource id, ready flag
        // and start time are cleared before asking again.
        isRecordVoiceReady = false;
        resourceId = null;
        startTime = 0;

        requestAcquire();
    }

    /**
     * 请求获取resourceId
     */
    private void requestAcquire() {
        GetResourceIdTask.requestAcquire(appId, cname, authorization, uid, (isSuccess, msg, resourceId) -> {
            if (isSuccess) {
                // Stored only on success, but listeners always get the callback. After a failure,
                // resourceId stays null from the earlier clear.
                this.resourceId = resourceId;
            }

            doGetResource(isSuccess, msg, resourceId);
        });
    }

    /**
     * 请求开始录制
     */
    public void startRecordVoice(String resourceId) {
        LLog.d("RecordVoiceViewModel", "startRecordVoice: resourceId = " + resourceId);

        // Uses the id passed in rather than the stored field. If either value is empty, nothing is
        // sent and no callback fires.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(cname)) {
            return;
        }

        NotifyStartTask.requestStart(appId, cname, authorization, uid, resourceId, (isSuccess, msg, sid) -> {
            if (isSuccess) {
                isRecordVoiceReady = true;

                this.sid = sid;
                // Taken when the start response arrives, not when the request was sent;
                // stopRecordVoice measures the recording length from here.
                this.startTime = System.currentTimeMillis();
            }

            doStartRecord(isSuccess, msg);
        });
    }

    /**
     * 停止录制
     */
    public void stopRecordVoice() {
        LLog.d("RecordVoiceViewModel", "stopRecordVoice: ");

        // The stop request needs all five values. If any is missing, for example before a start
        // has succeeded and set sid, the method returns without a callback.
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(resourceId)
                || TextUtils.isEmpty(sid) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(cname)) {
            return;
        }

        NotifyStopTask.requestStop(appId, cname, authorization, uid, resourceId, sid, (isSuccess, msg, fileList) -> {
            isRecordVoiceReady = false;
            Log.d("AgoraRecordManager", "stopRecordVoice: isSuccess = " + isSuccess + " msg = " + msg + " fileList = " + fileList);
            if (isSuccess) {
                doStopRecord(true, msg, fileList);
            } else {
                // Example: a stop that fails 45000 ms after start gives 45000 < 60000, so the
                // too-short message is shown instead of the server message.
                boolean timeLess = (System.currentTimeMillis() - startTime) < MIN_START_END_TIME;
                String errTip = timeLess ? "您录制的时间过短，本次录屏无效！" : "录制失败，" + msg;
                doStopRecord(false, errTip, fileList);
            }
        });
    }

    //对外提供的录制服务是否已准备就绪
    public boolean isRecordVoiceReady() {
        return isRecordVoiceReady;
    }

    /**
     * 释放资源，清除集合
     */
    public void clearAll() {
        mRecordVoiceHelper.clearListenerList();
    }

    private void resetInfo() {
        Log.d("AgoraRecordManager", "resetInfo: ");

        this.resourceId = null;
        this.isRecordVoiceReady = false;
        this.appId = AgoraTeaVoiceChatManager.getInstance().getAppId();
        this.cname = AgoraTeaVoiceChatManager.getInstance().getChannelName();
        // Always this fixed string, unlike appId and cname, which are read from the voice chat
        // manager.
        this.uid = "4294967295";
        this.sid = null;
        this.startTime = 0;
    }

    /******************************* 对外回调的实现 *****************************************/
    //获取resource的请求回调
    public void doGetResource(boolean isSuccess, String msg, String resourceId) {
        // Each request callback in this class routes through these three methods to reach the
        // registered listeners.
        mRecordVoiceHelper.doGetResource(isSuccess, msg, resourceId);
    }

    //开始录制的请求回调
    public void doStartRecord(boolean isSuccess, String msg) {
        mRecordVoiceHelper.doStartRecord(isSuccess, msg);
    }

    //停止录制的请求回调
    public void doStopRecord(boolean isSuccess, String msg, String fileList) {
        mRecordVoiceHelper.doStopRecord(isSuccess, msg, fileList);
    }

    //添加回调监听的方法
    public void addRecordVoiceListener(OnRecordVoiceHelper.OnRecordVoiceListener listener) {
        mRecordVoiceHelper.addRecordVoiceListener(listener);
    }

    public void removeRecordVoiceListener(OnRecordVoiceHelper.OnRecordVoiceListener listener) {
        mRecordVoiceHelper.removeRecordVoiceListener(listener);
    }
}
