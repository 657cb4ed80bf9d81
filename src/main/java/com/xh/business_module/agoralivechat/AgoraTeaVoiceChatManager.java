/*
 * Plain stand-in for the teacher's voice channel of the Agora voice SDK, a service that can't be
 * had here: no channel is ever joined. It names the channel the classroom's cloud recording is
 * asked for, the classroom shown, under a fixed app id the server stand-in accepts.
 */
package com.xh.business_module.agoralivechat;

import com.xh.business_module.classroomconfig.ClassRoomConfig;

/**
 * The teacher's voice channel: its app id and channel name.
 */
public class AgoraTeaVoiceChatManager {

    private static final String APP_ID = "voice-stand-in";

    private static final AgoraTeaVoiceChatManager INSTANCE = new AgoraTeaVoiceChatManager();

    public static AgoraTeaVoiceChatManager getInstance() {
        return INSTANCE;
    }

    private AgoraTeaVoiceChatManager() {
    }

    public String getAppId() {
        return APP_ID;
    }

    /**
     * The channel is the classroom shown.
     */
    public String getChannelName() {
        return ClassRoomConfig.getInstance().getClassRoomId();
    }
}
