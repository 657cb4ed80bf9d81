/*
 * Binds each TaskDetail of a desktop's task list to a row of the classroom_desktop_task_item
 * layout. The row shows an icon that LocalTaskResHelper picks from the task's item type, and the
 * task's memo as its name.
 */
package com.xh.desktop.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.adapter.LocalTaskResHelper;

/**
 * The tasks of a classroom desktop: each with its type's icon and its name.
 */
public class DesktopTaskAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {

    public DesktopTaskAdapter() {
        super(R.layout.classroom_desktop_task_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, TaskDetail item) {
        helper.setImageResource(R.id.ivTaskIcon, LocalTaskResHelper.getLeftIconRes(item.getItemType()))
                .setText(R.id.tvTaskName, item.getMemo());
    }
}
