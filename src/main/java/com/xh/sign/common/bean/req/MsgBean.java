package com.xh.sign.common.bean.req;

import java.util.ArrayList;

/**
 * A chat message to send: its text and kind (2 text), who sends it from which desktop of which
 * classroom, and the sessions (the sign task and its sub-tasks) with their desktops it goes to.
 */
public class MsgBean {
    private String content;
    private int type;
    private String desktopId;
    private String sessionId;
    private int userId;
    private String nickname;
    private String classroomId;
    private String className;
    private ArrayList<String> sessionIds;
    private ArrayList<String> desktopIds;

    public MsgBean(String content, int type, String desktopId, String sessionId, int userId, String nickname,
                   String classroomId) {
        this.content = content;
        this.type = type;
        this.desktopId = desktopId;
        this.sessionId = sessionId;
        this.userId = userId;
        this.nickname = nickname;
        this.classroomId = classroomId;
    }

    public MsgBean(String content, int type, String desktopId, String sessionId, int userId, String nickname,
                   String classroomId, String className) {
        this(content, type, desktopId, sessionId, userId, nickname, classroomId);
        this.className = className;
    }

    public void setSessionIds(ArrayList<String> sessionIds) {
        this.sessionIds = sessionIds;
    }

    public void setDesktopIds(ArrayList<String> desktopIds) {
        this.desktopIds = desktopIds;
    }

    @Override
    public String toString() {
        return "MsgBean{content='" + content + "', type=" + type + ", desktopId='" + desktopId + "', sessionId='"
                + sessionId + "', userId=" + userId + ", nickname='" + nickname + "', sessionIds=" + sessionIds + "}";
    }
}
