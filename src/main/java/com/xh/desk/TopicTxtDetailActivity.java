package com.xh.desk;

import com.xh.desktop.ui.impl.TaskShowActivity;

/**
 * The text task's screen: its text (extra "key").
 */
public class TopicTxtDetailActivity extends TaskShowActivity {
}
