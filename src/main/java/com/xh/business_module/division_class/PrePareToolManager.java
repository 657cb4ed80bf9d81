package com.xh.business_module.division_class;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Which tasks run in sync with the students while the prepare tool may start another one, and
 * what a task screen does when the prepare tool takes over.
 */
public class PrePareToolManager {
    private static final Set<String> sSynTaskIds = new CopyOnWriteArraySet<>();

    /**
     * The task's screen is (true) or no longer is (false) in sync with the students.
     */
    public static void prepareSynStatus(String taskId, boolean isSyn) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (isSyn) {
            sSynTaskIds.add(taskId);
        } else {
            sSynTaskIds.remove(taskId);
        }
    }

    /**
     * The task stopped being in sync because a prepared task took over.
     */
    public static void prepareSynFinish(String taskId) {
        prepareSynStatus(taskId, false);
    }

    /**
     * A prepared task was started in class: when it runs in sync and is another task, the screen
     * of the task that was in sync closes.
     */
    public static void classSynFinish(Activity activity, PrePareToolAction.PrePareToolTaskModule module, String taskId) {
        if (module == null || !module.isSyn() || TextUtils.equals(module.getTaskId(), taskId)) {
            return;
        }
        prepareSynFinish(taskId);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
