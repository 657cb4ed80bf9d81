package com.xh.preparetool.helper;

import com.xh.business_module.db.TaskDetail;
import com.xh.helper.TaskActLaunchHelper;

/**
 * Opens a task the preparation tool starts in class on its synchronous screen.
 */
public class PrePareToolSynHelper {

    public static void jumpSynActivity(TaskDetail taskDetail) {
        TaskActLaunchHelper.jumpSynTeaActivity(taskDetail, null);
    }
}
