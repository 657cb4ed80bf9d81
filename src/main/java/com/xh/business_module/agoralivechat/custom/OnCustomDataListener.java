package com.xh.business_module.agoralivechat.custom;

/**
 * Receives the PCM chunks CustomVoiceHelper gets from AudioRecordService's record thread.
 */
public interface OnCustomDataListener {
    void onData(int size, byte[] buffer);
}
