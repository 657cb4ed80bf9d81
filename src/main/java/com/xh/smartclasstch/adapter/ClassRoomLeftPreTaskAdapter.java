/*
 * Lists prepared tasks in the classroom's left panel, one row per TaskDetail with an icon chosen
 * by item type, a name and a remark line. A tap posts the task under
 * "prepare_send_task_to_desktop" through ContextMessage, but only when the network check allows
 * it.
 */
package com.xh.smartclasstch.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.TaskDetail;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.NetWorkCheckHelper;
import com.xh.common.util.Utils;
import com.xh.smartclasstch.R;

public class ClassRoomLeftPreTaskAdapter extends BaseQuickAdapter<TaskDetail, BaseViewHolder> {
    public ClassRoomLeftPreTaskAdapter() {
        super(R.layout.teacher_classroom_left_pretask_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder holder, TaskDetail item) {


        TextView tvTaskName = holder.getView(R.id.tvTaskName);
        TextView tvRemarks = holder.getView(R.id.tvRemarks);
        ImageView tvImgIcon = holder.getView(R.id.ivImgIcon);
        tvImgIcon.setImageResource(LocalTaskResHelper.getLeftIconRes(item.getItemType()));
        // Without a menu detail the row shows the placeholder "无" instead of a name.
        if (item.getMenuDetail() != null) {
            tvTaskName.setText(item.getMenuDetail().getName());
        } else {
            tvTaskName.setText("无");
        }
        // Task type 1 shows the task content in color_b2b4c4. Other types show the memo in the
        // same color, and an empty or null memo falls back to "暂无备注" in the dimmer color_6a6e8c.
        if (item.getTaskType() == 1) {
            tvRemarks.setText(item.getContent());
            holder.setTextColor(R.id.tvRemarks, Utils.getContext().getResources().getColor(R.color.color_b2b4c4));
        } else {
            if (TextUtils.isEmpty(item.getMemo())) {
                tvRemarks.setText("暂无备注");
                holder.setTextColor(R.id.tvRemarks, Utils.getContext().getResources().getColor(R.color.color_6a6e8c));
            } else {
                tvRemarks.setText(item.getMemo());
                holder.setTextColor(R.id.tvRemarks, Utils.getContext().getResources().getColor(R.color.color_b2b4c4));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //网络检测
                if (!NetWorkCheckHelper.getInstance().noNetWorkCheck()) {
                    ContextMessage.sendMsg("prepare_send_task_to_desktop", item);
                }
            }
        });
    }
}
