package com.xh.pdf.ui.impl.tea;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The teacher's PDF screen of a file task (extra "bundle": taskId, taskType).
 */
public class TeaPdfActivity extends TaskShowActivity {
}
