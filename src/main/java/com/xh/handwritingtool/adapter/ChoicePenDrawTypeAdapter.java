/*
 * Binds DrawType entries to pen-line style cells, drawing each icon from a fixed four-entry table
 * picked by adapter position, so the data list must follow that order. The cell whose DrawType
 * matches the stored selection is tinted and the rest are cleared. Calling setSelectedPenType
 * changes the selection and rebinds every row.
 */
package com.xh.handwritingtool.adapter;

import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.weiget.SelectorImageView;
import com.pelnotor.xh_handwriting.DrawType;

import java.util.List;

public class ChoicePenDrawTypeAdapter extends BaseQuickAdapter<DrawType, BaseViewHolder> {
    /**
     * Icons by position: the item at adapter position i shows entry i, so the data list may hold
     * at most four entries.
     */
    private int[] mPopupPenDrawTypeDrawableArray = {
            R.drawable.hand_writing_tool_pen_line_shuxie,
            R.drawable.hand_writing_tool_pen_line_zhixian,
            R.drawable.hand_writing_tool_pen_line_xuxian,
            R.drawable.hand_writing_tool_pen_line_xuzhixian
    };
    private DrawType mSelectedPenType;

    public ChoicePenDrawTypeAdapter(List<DrawType> data,
                                    DrawType selectedPenType) {
        super(R.layout.layout_item_hand_writing_tool_pen_draw_type_view, data);
        this.mSelectedPenType = selectedPenType;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawType item) {
        int index = helper.getAdapterPosition();
        FrameLayout rootView =
                helper.getView(R.id.fl_pen_draw_type_hand_writing_tool_view);
        // Reference comparison with the stored type; both branches set a colour so that recycled
        // holders lose any old tint.
        if (mSelectedPenType == item) {
            rootView.setBackgroundColor(
                    HandToolUtils.getColor(
                            mContext,
                            R.color.color_1AFFFFFF));
        } else {
            rootView.setBackgroundColor(
                    HandToolUtils.getColor(
                            mContext,
                            R.color.color_00000000));
        }
        SelectorImageView drawBg =
                helper.getView(R.id.iv_pen_draw_type_hand_writing_tool_view);
        drawBg.setImageResource(mPopupPenDrawTypeDrawableArray[index]);
    }

    public void setSelectedPenType(DrawType selectedPenType) {
        this.mSelectedPenType = selectedPenType;
        // Full rebind so both the old and the new selected cell are redrawn.
        notifyDataSetChanged();
    }
}
