package com.xh.ws.sockethelper;

import com.xh.ws.socketrelation.RelayClient;

/**
 * The teacher's view of its message channel.
 */
public class TeacherWebSocketHelper {

    private static final TeacherWebSocketHelper INSTANCE = new TeacherWebSocketHelper();

    public static TeacherWebSocketHelper getInstance() {
        return INSTANCE;
    }

    private TeacherWebSocketHelper() {
    }

    /**
     * Whether the channel to the relay is up now; it does not try to reconnect.
     */
    public boolean checkOnlineOnly() {
        return RelayClient.getInstance().isOnline();
    }
}
