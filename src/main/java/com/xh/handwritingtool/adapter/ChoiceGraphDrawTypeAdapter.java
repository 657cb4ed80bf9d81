/*
 * Binds a list of DrawType entries to graph-shape choice cells, drawing each cell's icon from a
 * fixed drawable table picked by adapter position rather than by the DrawType itself, so the data
 * list order must follow the table order. The cell whose DrawType matches the stored selection
 * gets a faint tint. Calling setSelectedGraphType swaps that selection and rebinds every row. The
 * item at position 9 is hidden unless the constructor flag allows it.
 */
package com.xh.handwritingtool.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.uils.HandToolUtils;
import com.xh.handwritingtool.weiget.SelectorImageView;
import com.pelnotor.xh_handwriting.DrawType;

import java.util.List;

public class ChoiceGraphDrawTypeAdapter extends BaseQuickAdapter<DrawType, BaseViewHolder> {
    /**
     * Icons looked up by position: entry i is drawn for the item at adapter position i, so the
     * data list must not hold more than these ten entries.
     */
    private int[] mPopupGraphDrawableArray = {
            R.drawable.hand_writing_tool_tuxing_jiantou,        //箭头
            R.drawable.hand_writing_tool_tuxing_shuzhou,        //数轴
            R.drawable.hand_writing_tool_tuxing_zuobiaozhou,    //坐标轴
            R.drawable.hand_writing_tool_tuxing_sanjiaoxing,    //三角形
            R.drawable.hand_writing_tool_tuxing_tixing,         //梯形
            R.drawable.hand_writing_tool_tuxing_juxing,         //矩形
            R.drawable.hand_writing_tool_tuxing_yuan,           //圆
            R.drawable.hand_writing_tool_tuxing_yuanxingdaiyuanxin, //圆形带圆心
            R.drawable.hand_writing_tool_tuxing_tuoyuan,            //椭圆
            R.drawable.hand_writing_tool_tuxing_yuanhu,             //圆弧
    };
    /**
     * Compared by reference against each bound item to decide which cell is tinted; a value
     * matching no item leaves every cell untinted.
     */
    private DrawType mSelectedGraphType;
    private boolean mHasGraphicsArc2;

    public ChoiceGraphDrawTypeAdapter(List<DrawType> data,
                                      DrawType selectedGraphType,
                                      boolean hasGraphicsArc2) {
        super(R.layout.layout_item_hand_writing_tool_graph_draw_type_view, data);
        this.mSelectedGraphType = selectedGraphType;
        this.mHasGraphicsArc2 = hasGraphicsArc2;
    }

    @Override
    protected void convert(BaseViewHolder helper, DrawType item) {
        int index = helper.getAdapterPosition();
        FrameLayout rootView =
                helper.getView(R.id.fl_graph_draw_type_hand_writing_tool_view);
        // Both branches set a colour because view holders are recycled and may still carry a
        // highlight from an earlier bind.
        if (mSelectedGraphType == item) {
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
                helper.getView(R.id.iv_graph_draw_type_hand_writing_tool_view);
        drawBg.setImageResource(mPopupGraphDrawableArray[index]);

        //圆弧项仅在支持时显示
        rootView.setVisibility(9 != index || mHasGraphicsArc2 ? View.VISIBLE : View.GONE);
    }

    public void setSelectedGraphType(DrawType selectedGraphType) {
        this.mSelectedGraphType = selectedGraphType;
        // A full rebind is needed so that the previously selected row also drops its tint, not
        // only the new one.
        notifyDataSetChanged();
    }
}
