package com.xh.business_module.agoralivechat;

/**
 * What the student's voice channel (AgoraStuVoiceChatManager) reports to its listeners.
 */
public class OnStuVoiceHelper {

    /**
     * A listener overrides what it wants to hear of.
     */
    public abstract static class AbstractStuVoiceListener {
        /**
         * The student's voice volume, 0-255.
         */
        public void onVolume(int volume) {
        }
    }
}
