package com.xh.sign.common.interfaces;

import com.xh.sign.tea.bean.ChatMsg;

import java.util.List;

/**
 * A sign task's group chat, for the teacher and the students: it keeps the messages shown, oldest
 * first, sends, and pages to the newest, older and newer messages.
 */
public interface IChatPresenter {
    void startChatService();

    void receiveMsg(ChatMsg chatMsg);

    List<ChatMsg> getChatMsgs();

    void stopService();

    void sendMsg(String msg);

    void sendMsgSuc();

    void sendMsgFail(int code, String message, String exMessage);

    /**
     * The chat was silenced: sending is refused (code 455).
     */
    void setSilent();

    void getLatestMsg();

    void getLatestMsgSuc(List<ChatMsg> chatMsgs);

    void getLatestMsgFail(int code, String message, String exMessage);

    void getNewMsgFromId();

    void getNewMsgFromIdSuc(List<ChatMsg> chatMsgs);

    void getNewMsgFromIdFail(int code, String message, String exMessage);

    void getHistoryMsgFromId();

    void getHistoryMsgFromIdSuc(List<ChatMsg> chatMsgs);

    void getHistoryMsgFromIdFail(int code, String message, String exMessage);

    /**
     * Messages fetched to fill a gap, appended after those shown.
     */
    void addMsg(List<ChatMsg> chatMsgList);
}
