package com.xh.sign.common.bean.req;

/**
 * Asks for the newest msgSize messages of a sign task's chat (its session), for a teacher or a
 * student reading from a desktop.
 */
public class LatestMsgBean {
    private int userId;
    private String sessionId;
    private int msgSize;
    private String desktopId;
    private String userType;

    public LatestMsgBean() {
    }

    public LatestMsgBean(int userId, String sessionId, int msgSize) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.msgSize = msgSize;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setMsgSize(int msgSize) {
        this.msgSize = msgSize;
    }

    public void setDesktopId(String desktopId) {
        this.desktopId = desktopId;
    }

    /**
     * "teacher" or "student".
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }
}
