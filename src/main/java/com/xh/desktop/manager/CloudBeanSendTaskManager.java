package com.xh.desktop.manager;

import android.app.AlertDialog;

import com.xh.business_module.db.TaskDetail;
import com.xh.common.base.AppManager;

/**
 * Sending a cloud bean task (type 18): the teacher first picks its time limit.
 */
public class CloudBeanSendTaskManager {

    /** The limits offered, in minutes. */
    private static final int[] MINUTES = {5, 10, 15, 20, 30};

    public interface OnTimeLimitChosenListener {
        void onChosen();
    }

    /**
     * Asks for the time limit; the chosen one becomes the task's taskMaxTime (seconds), then the
     * listener goes on with sending. Nothing is sent when the dialog is cancelled.
     */
    public static void chooseTimeLimit(TaskDetail taskDetail, OnTimeLimitChosenListener listener) {
        String[] items = new String[MINUTES.length];
        for (int i = 0; i < MINUTES.length; i++) {
            items[i] = MINUTES[i] + "分钟";
        }
        new AlertDialog.Builder(AppManager.getAppManager().currentActivity())
                .setTitle("请选择任务时长")
                .setItems(items, (dialog, which) -> {
                    taskDetail.setTaskMaxTime(MINUTES[which] * 60);
                    listener.onChosen();
                })
                .show();
    }
}
