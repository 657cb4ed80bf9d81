package com.xh.sign.tea.ui;

import android.view.View;
import android.widget.TextView;

import com.xh.common.util.ToastUtils;
import com.xh.sign.tea.bean.ChatMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The teacher's group chat of a sign task.
 */
public interface ITeaChatTabView {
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

    void refreshAdapterTop();

    void getLatestComplete(List<ChatMsg> history);

    void getHistoryMsgFromIdComplete(List<ChatMsg> history);

    void getNewMsgFromIdComplete(List<ChatMsg> newMsg);

    void showSignFinish();

    View getBottomView();

    TextView getBottomTextView();

    default void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
