package com.xh.synchronous.ui.impl;

import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.teamoduleconfig.syn.TeaSynModuleManager;

/**
 * The teacher's synchronous screen of a task (extras RAW_TYPE, synchronousType, desktopId,
 * taskId): its tools are set up by TeaSynModuleManager while it is open.
 */
public class SynTeaActivity extends TaskShowActivity {

    @Override
    public void initView() {
        super.initView();
        // no extra carries the class, lesson and direction yet
        TeaSynModuleManager.getInstance().initSyn(0, 0, 0, null);
    }

    @Override
    protected void onMyDestroy() {
        TeaSynModuleManager.getInstance().exitSyn();
    }
}
