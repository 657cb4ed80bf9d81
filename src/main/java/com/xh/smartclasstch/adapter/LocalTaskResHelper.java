package com.xh.smartclasstch.adapter;

import com.xh.smartclasstch.R;

/**
 * The icon a task type shows in the classroom's lists (the tool menu, the prepared tasks, the
 * desktop): the sign, the text task, the files (PDF, Word, image), the micro lesson, any other.
 */
public class LocalTaskResHelper {

    public static int getLeftIconRes(int taskType) {
        switch (taskType) {
            case 13:
                return R.drawable.classroom_task_sign;
            case 1:
                return R.drawable.classroom_task_text;
            case 2:
            case 11:
            case 14:
                return R.drawable.classroom_task_file;
            case 10:
                return R.drawable.classroom_task_video;
            default:
                return R.drawable.classroom_task_other;
        }
    }

    /**
     * The icon of a task type in the course check's result rows: the same as in the classroom's lists.
     */
    public static int getLocalTaskRes(int taskType) {
        return getLeftIconRes(taskType);
    }
}
