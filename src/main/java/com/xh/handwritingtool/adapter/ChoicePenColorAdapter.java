/*
 * Binds PenColorSelectBean entries to pen-colour cells, each showing the bean's own drawable. A
 * cell gets the selection background when its bean's colour int equals the stored selected colour;
 * otherwise its background is cleared. Calling setSelectPenColor updates that value and rebinds
 * all rows.
 */
package com.xh.handwritingtool.adapter;

import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.bean.PenColorSelectBean;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.weiget.SelectorImageView;

import java.util.List;

public class ChoicePenColorAdapter extends BaseQuickAdapter<PenColorSelectBean, BaseViewHolder> {
    private int mSelectPenColor;

    public ChoicePenColorAdapter(List<PenColorSelectBean> data, int selectPenColor) {
        super(R.layout.layout_item_hand_writing_tool_pen_color_view, data);
        this.mSelectPenColor = selectPenColor;
    }

    @Override
    protected void convert(BaseViewHolder helper, PenColorSelectBean item) {
        FrameLayout rootView = helper.getView(R.id.fl_pen_color_hand_writing_tool_view);
        // Matches on the colour value, not on the item, so several beans with the same colour
        // would all be highlighted.
        if (mSelectPenColor == item.getPenColor()) {
            rootView.setBackgroundResource(
                    R.drawable.shape_hand_writing_item_pen_select_background);
        } else {
            // Clears any selection background left on a recycled holder.
            rootView.setBackgroundColor(
                    HandToolUtils.getColor(mContext, R.color.color_00000000));
        }
        SelectorImageView drawBg =
                helper.getView(R.id.iv_pen_color_hand_writing_tool_view);
        drawBg.setImageResource(item.getPenColorDrawableResId());
    }

    public void setSelectPenColor(int selectPenColor) {
        this.mSelectPenColor = selectPenColor;
        // Rebinds every row so the old selection background is removed as well.
        notifyDataSetChanged();
    }
}
