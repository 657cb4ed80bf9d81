/*
 * Binds OtherToolViewParameterBean items into a row or column of tool buttons. Each bind reads the
 * item's selected and enabled flags and tool type, and uses the item's position within the item
 * count. From these it sets the cell background, the image's enabled and selected state, and, in
 * horizontal mode, the cell width. Last, it shows or hides the two divider lines in the cell. The
 * layout resource is supplied by the caller and must contain the cell, image and both line view
 * ids that are looked up here.
 */
package com.xh.handwritingtool.adapter;

import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.bean.OtherToolViewParameterBean;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.handwritingtool.weiget.SelectorImageView;

import java.util.List;

/**
 * 其他工具条
 */
public class OtherToolViewAdapter extends BaseQuickAdapter<OtherToolViewParameterBean, BaseViewHolder> {
    /**
     * Fixed at construction; picks the vertical or horizontal selected background for the last
     * cell and turns the width adjustment off when true.
     */
    private boolean mOrientationIsVertical;

    public OtherToolViewAdapter(int layoutResId,
                                List<OtherToolViewParameterBean> data,
                                boolean orientationIsVertical) {
        super(layoutResId, data);
        this.mOrientationIsVertical = orientationIsVertical;
    }

    @Override
    protected void convert(BaseViewHolder helper, OtherToolViewParameterBean item) {
        // Position and count together find the last cell, e.g. with 4 items the cell at position 3
        // is last.
        int index = helper.getAdapterPosition();
        int allSize = getItemCount();
        int toolType = item.getToolType();
        boolean itemIsSelect = item.isSelect();
        boolean clickEnable = item.isClickEnable();
        Log.d(TAG, "convert: toolType=" + toolType + " clickEnable=" + clickEnable);
        FrameLayout rootView = helper.getView(R.id.fl_item_other_tool_view);
        SelectorImageView drawBg = helper.getView(R.id.iv_item_other_tool_view);
        // A disabled item still shows its image; only the image view's enabled state changes.
        drawBg.setEnabled(clickEnable);

        boolean hasLeftLineVisible = false;
        boolean hasRightLineVisible = true;
        // A selected last item always takes the orientation-specific background, even for the
        // gesture tool. Elsewhere, the gesture tool shows selection through the image state instead
        // of a tint.
        if (itemIsSelect) {
            //选中
            if (index == allSize - 1) {
                //最后一个
                rootView.setBackgroundResource(
                        mOrientationIsVertical ?
                                R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_v :
                                R.drawable.shape_hand_writing_tool_view_graph_tool_view_background_select_h);
            } else if (HandWritingToolView.TOOL_TYPE_GESTURE == toolType) {
                drawBg.setSelected(true);
            } else {
                rootView.setBackgroundColor(
                        HandToolUtils.getColor(mContext, R.color.color_1A000000));
            }
        } else {
            //未选中
            if (HandWritingToolView.TOOL_TYPE_GESTURE == toolType) {
                drawBg.setSelected(false);
            }
            rootView.setBackgroundColor(
                    HandToolUtils.getColor(mContext, R.color.color_00000000));
        }
        // In horizontal mode the last cell gets the 56dp width and every other cell 48dp; the
        // params are reassigned each bind since holders are recycled.
        if (!mOrientationIsVertical) {
            ViewGroup.LayoutParams rootLayoutParams = rootView.getLayoutParams();
            if (index == allSize - 1) {
                rootLayoutParams.width = HandToolUtils.getDimension(
                        mContext, R.dimen.dp_56);
            } else {
                rootLayoutParams.width = HandToolUtils.getDimension(
                        mContext, R.dimen.dp_48);
            }
            rootView.setLayoutParams(rootLayoutParams);
        }

        // Runs after the branches above, so the image's selected state ends up equal to the item's
        // flag for every tool type.
        drawBg.setSelected(itemIsSelect);
        drawBg.setImageResource(item.getDrawableRes());
        // Dividers are only shown on the first cell. If its tool type is 1, the left line is
        // hidden and the right line shows only when more than one item exists, e.g. 3 items gives
        // left hidden, right shown. Any other first tool shows the left line only. All later cells
        // hide both.
        if (0 == index) {
            if (1 == toolType) {
                hasLeftLineVisible = false;
                if (1 >= allSize) {
                    hasRightLineVisible = false;
                } else {
                    hasRightLineVisible = true;
                }
            } else {
                hasLeftLineVisible = true;
                hasRightLineVisible = false;
            }
        } else {
            hasLeftLineVisible = false;
            hasRightLineVisible = false;
        }
        // The boolean is the visible flag here: true shows the view and false sets it to GONE.
        helper.setGone(R.id.left_line_item_other_tool_view, hasLeftLineVisible);
        helper.setGone(R.id.right_line_item_other_tool_view, hasRightLineVisible);
    }
}
