package com.xh.simple.tea.ui.impl;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The correcting screen of a task the students answer (extras taskId, taskType, taskMemo).
 */
public class TotalCorrectActivity extends TaskShowActivity {
}
