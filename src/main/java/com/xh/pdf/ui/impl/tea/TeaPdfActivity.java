package com.xh.pdf.ui.impl.tea;

import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.teamoduleconfig.pdf.TeaPdfModuleManager;

/**
 * The teacher's PDF screen of a file task (extra "bundle": taskId, taskType): the PDF scene (13),
 * whose tools TeaPdfModuleManager sets up while it is open.
 */
public class TeaPdfActivity extends TaskShowActivity {

    private static final int SYNC_SCENE_PDF = 13;

    @Override
    public void initView() {
        super.initView();
        // no extra carries the course and course resource ids yet
        TeaPdfModuleManager.getInstance().initSyn(0, 0, SYNC_SCENE_PDF, null);
    }

    @Override
    protected void onMyDestroy() {
        TeaPdfModuleManager.getInstance().exitSyn();
    }
}
