package com.xh.business_module.desktophelper;

/**
 * The task the classroom keeps its students in step with (its sync type and id), so the students
 * who come back are brought to it.
 */
public class KeepSyncManager {
    private static int sSynTaskType;
    private static String sSynTaskId;

    public static synchronized void setSynTaskInfo(int synTaskType, String taskId) {
        sSynTaskType = synTaskType;
        sSynTaskId = taskId;
    }
}
