package com.xh.smartclasstch.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The teacher's classes to choose from. A tap chooses a class ("item_add_data") or takes it back
 * ("item_remove_data"), both with the class; each class keeps the position it is shown at.
 */
public class TabClassListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {

    private final Set<Long> selectedIds = new HashSet<>();

    public TabClassListAdapter() {
        super(R.layout.item_tab_name, new ArrayList<ClassDetail>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        item.setAdapterPosition(helper.getAdapterPosition());
        TextView name = helper.getView(R.id.tv_name);
        name.setText(item.getClassName());
        name.setSelected(selectedIds.contains(item.getClassId()));
        helper.setGone(R.id.iv_delete, false);
        helper.itemView.setOnClickListener(v -> {
            if (selectedIds.remove(item.getClassId())) {
                ContextMessage.sendMsg("item_remove_data", item);
            } else {
                selectedIds.add(item.getClassId());
                ContextMessage.sendMsg("item_add_data", item);
            }
            notifyItemChanged(helper.getAdapterPosition());
        });
    }

    /**
     * Takes back the choice of the class shown at this position.
     */
    public void removeDate(long classId, int position) {
        selectedIds.remove(classId);
        ClassDetail item = getItem(position);
        if (item != null && item.getClassId() == classId) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }
}
