package com.xh.simple.tea.ui.impl;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The teacher's image screen of a task (extras taskId, taskType, taskMemo).
 */
public class TeacherImageActivity extends TaskShowActivity {
}
