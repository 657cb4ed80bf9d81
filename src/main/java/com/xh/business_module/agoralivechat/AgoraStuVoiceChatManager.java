/*
 * Plain stand-in for the student's voice channel of the Agora voice SDK, a service that can't be
 * had here: no channel is ever joined, so no volume and no call quality is ever reported. It keeps
 * the listeners the screens add and remove, so the code around it runs as it would.
 */
package com.xh.business_module.agoralivechat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The student's voice channel with the teacher: the volume of the student's voice goes to the
 * voice listeners, the call's quality (the VolumeQuality codes) to the quality listeners.
 */
public class AgoraStuVoiceChatManager {

    private static final AgoraStuVoiceChatManager INSTANCE = new AgoraStuVoiceChatManager();

    private final List<OnStuVoiceHelper.AbstractStuVoiceListener> mVoiceListeners = new CopyOnWriteArrayList<>();
    private final List<OnAudioQualityListener> mQualityListeners = new CopyOnWriteArrayList<>();

    public static AgoraStuVoiceChatManager getInstance() {
        return INSTANCE;
    }

    private AgoraStuVoiceChatManager() {
    }

    public interface OnAudioQualityListener {
        void onAudioQuality(int quality);
    }

    public void addStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        if (listener != null && !mVoiceListeners.contains(listener)) {
            mVoiceListeners.add(listener);
        }
    }

    public void removeStuVoiceListener(OnStuVoiceHelper.AbstractStuVoiceListener listener) {
        mVoiceListeners.remove(listener);
    }

    public void addAudioQualityListener(OnAudioQualityListener listener) {
        if (listener != null && !mQualityListeners.contains(listener)) {
            mQualityListeners.add(listener);
        }
    }

    public void removeAudioQualityListener(OnAudioQualityListener listener) {
        mQualityListeners.remove(listener);
    }
}
