package com.xh.ppt.ui.impl.tea;

import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.teamoduleconfig.ppt.TeaPptModuleManager;

/**
 * The teacher's PPT display screen (extra "bundle": taskId, taskType): the PPT scene (12), whose
 * tools TeaPptModuleManager sets up while it is open.
 */
public class TeaPptDisplayActivity extends TaskShowActivity {

    private static final int SYNC_SCENE_PPT = 12;

    @Override
    public void initView() {
        super.initView();
        // no extra carries the course and course resource ids yet
        TeaPptModuleManager.getInstance().initSyn(0, 0, SYNC_SCENE_PPT, null);
    }

    @Override
    protected void onMyDestroy() {
        TeaPptModuleManager.getInstance().exitSyn();
    }
}
