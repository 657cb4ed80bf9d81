package com.xh.desktop.ui.impl;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.common.base.BaseActivity;
import com.xh.smartclasstch.R;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * The plain screen of a task opened from the classroom desktop: the name and the content of the
 * stored task whose id the intent carries ("taskId", directly or in the extra "bundle"); a text
 * given as the extra "key" is shown as the content.
 */
public class TaskShowActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    /** The stored task shown, or null. */
    protected TaskDetail task;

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
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        String taskId = bundle == null ? intent.getStringExtra("taskId") : bundle.getString("taskId");
        task = taskId == null ? null : TaskDetailDaoHelper.getInstance().queryTaskDetailById(taskId);
        TextView tvTaskName = generateFindViewById(R.id.tvTaskName);
        TextView tvTaskContent = generateFindViewById(R.id.tvTaskContent);
        tvTaskName.setText(task == null ? null : task.getMemo());
        tvTaskContent.setText(intent.hasExtra("key") ? intent.getStringExtra("key") : task == null ? null : task.getContent());
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
