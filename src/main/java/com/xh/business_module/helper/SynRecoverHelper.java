package com.xh.business_module.helper;

/**
 * What the student client keeps to recover the teacher's synchronous task it is in: the task's
 * id, and whether the student entered the sync before the teacher's message (pre-entered).
 */
public class SynRecoverHelper {
    public static volatile boolean isPreEnterSync;
    private static volatile String sSynTaskId;

    private SynRecoverHelper() {
    }

    public static void setSynTaskId(String taskId) {
        sSynTaskId = taskId;
    }
}
