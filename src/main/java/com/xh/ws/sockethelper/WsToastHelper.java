package com.xh.ws.sockethelper;

import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

/**
 * Toasts about the student's connection, shown on the main thread.
 */
public class WsToastHelper {

    private static final WsToastHelper INSTANCE = new WsToastHelper();

    public static WsToastHelper getInstance() {
        return INSTANCE;
    }

    private WsToastHelper() {
    }

    /**
     * @param action "teacher_outline_action" when the teacher went offline, otherwise the student
     *               lost the connection
     */
    public void showToastStuUnConnect(String action) {
        int text = "teacher_outline_action".equals(action) ? R.string.ws_teacher_offline : R.string.ws_student_offline;
        ToastUtils.showShortSafe(Utils.getString(text));
    }
}
