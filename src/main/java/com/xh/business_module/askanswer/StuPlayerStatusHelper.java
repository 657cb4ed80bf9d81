package com.xh.business_module.askanswer;

import com.xh.common.util.ContextMessage;

/**
 * Tells the student's players whether they may play: false while a full-screen tool (material,
 * reading) covers the class screen, true once it is closed.
 */
public class StuPlayerStatusHelper {

    /** The in-process message key; its data is the Boolean passed to sendMsg. */
    public static final String ACTION_STU_PLAYER_STATUS = "action_stu_player_status";

    private StuPlayerStatusHelper() {
    }

    public static void sendMsg(boolean canPlay) {
        ContextMessage.sendMsg(ACTION_STU_PLAYER_STATUS, canPlay);
    }
}
