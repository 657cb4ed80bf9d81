/*
 * Binds a list of strings. Each cell inflates item_syn_detail_name, and convert puts that item's
 * string into tv_syn_detail_name.
 */
package com.xh.synchronous.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;

import java.util.List;

/**
 * The students' names of a detail screen's list, one a cell.
 */
public class SynDetailNameAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SynDetailNameAdapter(List<String> data) {
        super(R.layout.item_syn_detail_name, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_syn_detail_name, item);
    }
}
