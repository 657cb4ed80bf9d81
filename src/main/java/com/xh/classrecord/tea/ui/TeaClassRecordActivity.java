package com.xh.classrecord.tea.ui;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The teacher's class record of a task (extras taskId, taskType).
 */
public class TeaClassRecordActivity extends TaskShowActivity {
}
