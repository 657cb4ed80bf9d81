package com.xh.sign.tea.helper;

import com.xh.common.util.ContextMessage;

/**
 * The teacher chose to open the blackboard from the dialog at the end of a sign: the blackboard
 * (listening for "action_sign_open_blackboard") opens.
 */
public class OnSignOpenBlackboardHelper {
    private static final OnSignOpenBlackboardHelper INSTANCE = new OnSignOpenBlackboardHelper();

    public static OnSignOpenBlackboardHelper getInstance() {
        return INSTANCE;
    }

    private OnSignOpenBlackboardHelper() {
    }

    public void doSignOpenBlackboard() {
        ContextMessage.sendMsg("action_sign_open_blackboard", "");
    }
}
