package com.xh.teasynplayer.tea.ui;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The micro lesson previewed by the teacher, where its dots are recorded (extras taskId, path, name, sourceId...).
 */
public class TeaPreviewRecordActivity extends TaskShowActivity {
}
