/*
 * Binds each sign kind to a row showing its name, and on a tap broadcasts that kind through
 * ContextMessage under the action key.
 */
package com.xh.sign;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.business_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.responsebean.SignTypeResponseBean;

/**
 * The kinds of sign CreateSignDialog offers; a tap on one asks for a sign of that kind
 * ("task_create_sign_action").
 */
public class CreateSignAdapter extends BaseQuickAdapter<SignTypeResponseBean, BaseViewHolder> {

    public CreateSignAdapter() {
        super(R.layout.create_sign_item_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SignTypeResponseBean item) {
        helper.setText(R.id.tvSignName, item.getName());
        // The listener is replaced on every bind and captures this bind's item, so a reused row
        // sends its current kind.
        helper.itemView.setOnClickListener(v -> {
            // A tap that QuickClickCheckHelper judges too soon after the last is dropped, so a
            // double tap sends one request.
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            ContextMessage.sendMsg("task_create_sign_action", item);
        });
    }
}
