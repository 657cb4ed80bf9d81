/*
 * Connects callers to AudioRecordService by binding to it through the application context, and
 * relays every captured buffer to one replaceable OnCustomDataListener. Binding starts capture in
 * the service. Once connected, the binder receives a fixed relay listener that forwards to
 * whatever listener is currently set here, so callers can swap or clear theirs without touching
 * the binder.
 */
package com.xh.business_module.agoralivechat.custom;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.xh.common.util.Utils;

public class CustomVoiceHelper {

    private static final String TAG = "CustomVoiceHelper";

    private Context mContext;
    private AudioRecordService.AudioServiceBind mAudioServiceBind;
    private OnCustomDataListener mOnCustomDataListener;

    /**
     * Runs on the service's recording thread. Reading the field into a local avoids a null call if
     * clearCustomDataListener runs between the check and the call.
     */
    private AudioRecordService.OnAudioDataListener mAudioDataListener = (size, buffer) -> {
        OnCustomDataListener onCustomDataListener = this.mOnCustomDataListener;
        if (onCustomDataListener != null) {
            onCustomDataListener.onData(size, buffer);
        }
    };

    public void setOnCustomDataListener(OnCustomDataListener onCustomDataListener){
        this.mOnCustomDataListener = onCustomDataListener;
    }

    public void clearCustomDataListener(){
        mOnCustomDataListener = null;
    }

    public void start(){
        Log.d(TAG, "start: ");
        startAudioRecord();
    }

    /**
     * 开始采集音频数据
     */
    public void startAudioRecord() {
        Log.d(TAG, "startAudioRecord: ");

        mContext = Utils.getContext();

        Intent audioIntent = new Intent(mContext, AudioRecordService.class);
        // The connection is asynchronous, so no data arrives until onServiceConnected installs the
        // relay listener.
        mContext.bindService(audioIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 停止采集音频数据
     */
    public void stopAudioRecord() {
        Log.d(TAG, "stopAudioRecord: ");

        // mContext is set only by startAudioRecord and cleared below, so calling stop without a
        // prior start skips unbindService.
        if (mContext != null) {
            mContext.unbindService(mServiceConnection);
        }

        mContext = null;
    }

    /**
     * 采集音频数据的连接
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The check passes only when the service runs in this process, because only then is
            // the returned binder the service's own object.
            if (service instanceof AudioRecordService.AudioServiceBind) {
                mAudioServiceBind = ((AudioRecordService.AudioServiceBind) service);
                mAudioServiceBind.setOnAudioDataListener(mAudioDataListener);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The system calls this when the service's process ends unexpectedly, not when
            // unbindService is called.
            if (mAudioServiceBind != null) {
                mAudioServiceBind.setOnAudioDataListener(null);
            }
        }
    };
}
