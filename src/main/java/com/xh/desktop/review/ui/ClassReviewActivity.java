package com.xh.desktop.review.ui;

import android.widget.TextView;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.common.base.BaseActivity;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The review of the current classroom (ClassRoomConfig), opened from the classroom desktop. The
 * given code names no content for it yet: the screen shows the classroom's name plainly.
 */
public class ClassReviewActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.classroom_task_show;
    }

    @Override
    public void initView() {
        generateFindViewById(R.id.ivBack).setOnClickListener(v -> finish());
        TextView tvTaskName = generateFindViewById(R.id.tvTaskName);
        tvTaskName.setText(ClassRoomConfig.getInstance().getClassroomName());
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
