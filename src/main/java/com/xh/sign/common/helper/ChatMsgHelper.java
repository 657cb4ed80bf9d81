package com.xh.sign.common.helper;

import com.xh.sign.tea.bean.ChatMsg;

/**
 * What the open chat knows of its messages: the newest one it has, and whether a fetch of new
 * messages is running (then new-message notices leave the fetch to bring them).
 */
public class ChatMsgHelper {
    private static final ChatMsgHelper INSTANCE = new ChatMsgHelper();

    private volatile ChatMsg lastChatMsg;
    private volatile boolean refreshRunning;

    public static ChatMsgHelper getInstance() {
        return INSTANCE;
    }

    private ChatMsgHelper() {
    }

    public ChatMsg getLastChatMsg() {
        return lastChatMsg;
    }

    public void setLastChatMsg(ChatMsg lastChatMsg) {
        this.lastChatMsg = lastChatMsg;
    }

    public void setRefreshRunning(boolean refreshRunning) {
        this.refreshRunning = refreshRunning;
    }

    /**
     * Whether new messages are being fetched now.
     */
    public boolean isChatMsgServiceRunning() {
        return refreshRunning;
    }

    /**
     * The chat closed: forgets its messages.
     */
    public void clear() {
        lastChatMsg = null;
        refreshRunning = false;
    }
}
