package com.xh.ws.sockethelper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.xh.smartclasstch.R;
import com.xh.ws.socketrelation.RelayClient;

/**
 * Toasts about the student's connection, shown on the main thread with the relay's context.
 */
public class WsToastHelper {

    private static final WsToastHelper INSTANCE = new WsToastHelper();
    private final Handler main = new Handler(Looper.getMainLooper());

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
        Context context = RelayClient.getInstance().getContext();
        if (context == null) {
            return;
        }
        int text = "teacher_outline_action".equals(action) ? R.string.ws_teacher_offline : R.string.ws_student_offline;
        main.post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }
}
