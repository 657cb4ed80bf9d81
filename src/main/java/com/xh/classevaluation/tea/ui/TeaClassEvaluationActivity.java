package com.xh.classevaluation.tea.ui;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The teacher's class evaluation of a task (extras taskId, taskType).
 */
public class TeaClassEvaluationActivity extends TaskShowActivity {
}
