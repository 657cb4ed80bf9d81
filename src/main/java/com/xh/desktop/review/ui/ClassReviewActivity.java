package com.xh.desktop.review.ui;

import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.smartclasstch.R;

/**
 * The review of the current classroom (ClassRoomConfig), opened from the classroom desktop. The
 * given code names no content for it yet: the screen shows the classroom's name plainly.
 */
public class ClassReviewActivity extends TaskShowActivity {

    @Override
    public void initView() {
        super.initView();
        TextView tvTaskName = generateFindViewById(R.id.tvTaskName);
        tvTaskName.setText(ClassRoomConfig.getInstance().getClassroomName());
    }
}
