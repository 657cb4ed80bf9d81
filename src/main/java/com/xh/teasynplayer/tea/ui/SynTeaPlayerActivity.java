package com.xh.teasynplayer.tea.ui;

/**
 * The micro lesson played in class (extras taskId, path, name, sourceId...): the lesson with its
 * dots and the dot tools of TeaPreviewRecordActivity, whose dot modules run over this screen too.
 * No given code plays the lesson on the students' side, so nothing is sent to them.
 */
public class SynTeaPlayerActivity extends TeaPreviewRecordActivity {
}
