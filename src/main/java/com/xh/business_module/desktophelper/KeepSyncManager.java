package com.xh.business_module.desktophelper;

import com.xh.desktop.ui.impl.TaskShowActivity;

import java.util.ArrayList;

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

    private static final KeepSyncManager INSTANCE = new KeepSyncManager();

    public static KeepSyncManager getInstance() {
        return INSTANCE;
    }

    /** The simple names of the screens a synchronous task opens. */
    public ArrayList<String> getSyncClass() {
        ArrayList<String> names = new ArrayList<>();
        names.add(TaskShowActivity.class.getSimpleName());
        return names;
    }
}
