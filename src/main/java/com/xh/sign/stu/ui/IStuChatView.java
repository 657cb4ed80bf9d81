package com.xh.sign.stu.ui;

import com.xh.sign.tea.bean.ChatMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The student's group chat of a sign task.
 */
public interface IStuChatView {
    String getTaskId();

    /**
     * The sign task and its sub-tasks, whose chats a message goes to.
     */
    ArrayList<String> getSessionIds();

    /**
     * The desktops of getSessionIds(), index by index.
     */
    ArrayList<String> getDesktopIds();

    void sendMsgSuc();

    void refreshAdapter(List<ChatMsg> chatMsgs);

    void getLatestComplete(List<ChatMsg> history);

    void getHistoryMsgFromIdComplete(List<ChatMsg> history);

    void getNewMsgFromIdComplete(List<ChatMsg> newMsg);

    /**
     * Whether the student may send; false when the server refused a message because the teacher
     * silenced the chat.
     */
    void setSilent(boolean canSend);

    void showTaskDeleted();

    void showSignFinish();
}
