package com.xh.smartclasstch.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.db.ClassDetail;
import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

import java.util.ArrayList;

/**
 * The classes chosen. The delete mark takes a class out of the list and tells the class list
 * ("tab_has_select_remove_item" with the class).
 */
public class TabSelectListAdapter extends BaseQuickAdapter<ClassDetail, BaseViewHolder> {

    public TabSelectListAdapter() {
        super(R.layout.item_tab_name, new ArrayList<ClassDetail>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassDetail item) {
        helper.setText(R.id.tv_name, item.getClassName());
        helper.setGone(R.id.iv_delete, true);
        helper.getView(R.id.iv_delete).setOnClickListener(v -> {
            int position = mData.indexOf(item);
            if (position >= 0) {
                remove(position);
                ContextMessage.sendMsg("tab_has_select_remove_item", item);
            }
        });
    }

    /**
     * Takes out the chosen item of this type ("class") and id.
     */
    public void removeBean(String typeName, long id) {
        if (!"class".equals(typeName)) {
            return;
        }
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getClassId() == id) {
                remove(i);
                return;
            }
        }
    }
}
