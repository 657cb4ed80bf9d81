package com.xh.teasynplayer.tea.ui;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The micro lesson played in step with the students (extras taskId, path, name, sourceId...).
 */
public class SynTeaPlayerActivity extends TaskShowActivity {
}
