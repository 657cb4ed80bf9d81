package com.xh.synchronous.ui.impl;

import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.smartclasstch.R;
import com.xh.tea.weiget.SynchronousSectorView;
import com.xh.teamoduleconfig.syn.TeaSynModuleManager;

/**
 * The teacher's synchronous screen of a task (extras RAW_TYPE, synchronousType, desktopId,
 * taskId): its tools are set up by TeaSynModuleManager while it is open; the ring
 * (SynchronousSectorView) shows how many of the classroom's students are online and, tapped,
 * lists the others.
 */
public class SynTeaActivity extends TaskShowActivity {

    @Override
    public int getLayoutResId() {
        return R.layout.activity_syn_tea;
    }

    @Override
    public void initView() {
        super.initView();
        // no extra carries the class, lesson and direction yet
        TeaSynModuleManager.getInstance().initSyn(0, 0, 0, null);
        // the ring follows the changes; it starts from the students online now
        SynchronousSectorView ring = generateFindViewById(R.id.synchronousSectorView);
        PersonStatisticsHelper statistics = PersonStatisticsHelper.getInstance();
        ring.setPercentage(statistics.getAllBoxOnlineUser().size(), statistics.getAllStudents().size());
    }

    @Override
    protected void onMyDestroy() {
        TeaSynModuleManager.getInstance().exitSyn();
    }
}
