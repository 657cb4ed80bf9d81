package com.xh.sign.tea.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.xh.common.base.XHApplication;

/**
 * A message of a sign task's group chat. msgIds grow by one within a session, so a gap between
 * two ids means messages were missed. type 2 is a text someone sent, 3 a notice that a student
 * signed, 4 a notice that the teacher silenced or opened the chat. extend is the sender's real
 * name (the teacher sees it), nickname the name the students see.
 */
public class ChatMsg implements MultiItemEntity {
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_SIGN = 3;
    public static final int TYPE_SILENT = 4;

    private long msgId;
    private String sessionId;
    private int type;
    private String fromId;
    private String nickname;
    private String extend;
    private String content;

    public long getMsgId() {
        return msgId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromId() {
        return fromId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getExtend() {
        return extend;
    }

    public String getContent() {
        return content;
    }

    /**
     * The row type of ChatAdapter: 3 a sign notice, 2 a silence notice, 1 a text of the signed-in
     * user, -1 a text of someone else.
     */
    @Override
    public int getItemType() {
        if (type == TYPE_SIGN) {
            return 3;
        }
        if (type == TYPE_SILENT) {
            return 2;
        }
        return TextUtils.equals(fromId, XHApplication.getXHUserId()) ? 1 : -1;
    }

    @Override
    public String toString() {
        return "ChatMsg{msgId=" + msgId + ", sessionId='" + sessionId + "', type=" + type + ", fromId='" + fromId
                + "', nickname='" + nickname + "', content='" + content + "'}";
    }
}
