/*
 * Lists mark points as rows showing a number, an event icon and label, the narration counts, and
 * either a time or an unused notice, with one row highlighted through setItemChecked. Selection is
 * held in mBooleanArray, keyed by position, together with mLastCheckedPosition, and each bind
 * reads it back. Edit, remove and confirm-delete taps go to the adapter's item-child click
 * listener. The delete button first swaps the row to a confirm panel inside the bound view and
 * also forwards the tap, while cancel swaps the panel back without telling anyone.
 */
package com.xh.teasynplayer.tea.adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.util.List;

public class DotListAdapter extends BaseQuickAdapter<MarkpointRes, BaseViewHolder> {


    /**
     * Position of the highlighted row, or -1 when no row has been checked.
     */
    protected int mLastCheckedPosition = -1;

    public int getLastCheckedPosition() {
        return mLastCheckedPosition;
    }

    /**
     * Selection flags by position; positions never set read as false.
     */
    SparseBooleanArray mBooleanArray = new SparseBooleanArray();

    /**
     * Lets a subclass supply its own row layout, which must contain every id used in convert.
     */
    protected DotListAdapter(int layoutResId, List<MarkpointRes> data) {
        super(layoutResId, data);
    }

    public DotListAdapter( List<MarkpointRes> data) {
        super(R.layout.item_dot, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MarkpointRes item) {
        helper.itemView.setSelected(mBooleanArray.get(helper.getAdapterPosition()));

        // A useType of 1 shows "-" instead of a number; any other value shows the 1-based
        // position, so row 0 shows "1".
        helper.setText(R.id.tv_num, item.getUseType() == 1 ? "-" : (helper.getAdapterPosition() + 1) + "");
        // The icon and label are looked up by event type in the tables on DotBubbleSeekBar.
        helper.setImageResource(R.id.iv_type, DotBubbleSeekBar.icons.get(item.getEventType()));
        // Appends " + 答疑" when the mark has attachment resources and " + 休息" when it has a rest,
        // so a mark with both reads "发起<label> + 答疑 + 休息".
        helper.setText(R.id.tv_type, "发起" + DotBubbleSeekBar.words.get(item.getEventType())
                + ((item.getCwpMarkAttacthmentResList() != null && item.getCwpMarkAttacthmentResList().size() > 0) ? " + 答疑" : "")
                + (item.isHasRest() ? " + 休息" : ""));
        // Builds the narration counts for main asides, attachment asides and rest asides, joined
        // by " + ". A missing section is written as 0 only when its part exists and something is
        // already written; e.g. 2 main asides, attachments without asides and 1 rest aside give "2
        // + 0 + 1". Event type 3 with no main asides writes no leading 0, so any following
        // placeholder 0 is dropped as well.
        StringBuilder narratorSb = new StringBuilder();
        if (item.getCwpMarkAsides() != null)
            narratorSb.append(item.getCwpMarkAsides().size());
        else {
            if (item.getEventType() != 3) {
                narratorSb.append(0);
            }

        }
        if (item.getCwpMarkAttacthmentAsides() != null) {
            if (narratorSb.length() > 0)
                narratorSb.append(" + ");
            narratorSb.append(item.getCwpMarkAttacthmentAsides().size());
        } else if (item.getCwpMarkAttacthmentResList() != null && item.getCwpMarkAttacthmentResList().size() > 0) {
            if (narratorSb.length() > 0) {
                narratorSb.append(" + 0");
            }
        }
        if (item.getCwpMarkRestAsides() != null) {
            if (narratorSb.length() > 0)
                narratorSb.append(" + ");
            narratorSb.append(item.getCwpMarkRestAsides().size());
        } else if (item.isHasRest()) {
            if (narratorSb.length() > 0) {
                narratorSb.append(" + 0");
            }
        }
        String narrator = "旁白 " + narratorSb.toString();
        helper.setText(R.id.tv_narrator, narrator);

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvEdit = helper.getView(R.id.tv_edit);
        TextView tvRemove = helper.getView(R.id.tv_remove);
        // useType 0 shows the offset through TimeUtil.getGapTime and shows edit and remove. Any
        // other value shows "未使用" and hides both as INVISIBLE, which keeps their space in the row.
        if (item.getUseType() == 0) {
            helper.setText(R.id.tv_time, TimeUtil.getGapTime(item.getOffset()));
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.white));
            tvEdit.setVisibility(View.VISIBLE);
            tvRemove.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_time, "未使用");
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_E6A23B));
            tvEdit.setVisibility(View.INVISIBLE);
            tvRemove.setVisibility(View.INVISIBLE);
        }
        TextView tvTime2 = helper.getView(R.id.tv_time);
        // This is the same view as tvTime, here given its font.
        tvTime2.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        // These child taps reach the adapter's item-child click listener along with the row
        // position.
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_remove);
        helper.addOnClickListener(R.id.tv_confirm_delete);

        // Every bind resets the row to the edit/delete panel, so a recycled view never keeps a
        // confirm panel from an earlier row.
        helper.setVisible(R.id.ll_edit_delete, true);
        helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.getView(R.id.ll_edit_delete).setVisibility(View.GONE);
                helper.setVisible(R.id.ll_confirm_delete, true);
                // The delete tap is forwarded too, so the item-child listener sees tv_delete as
                // well as tv_confirm_delete.
                getOnItemChildClickListener().onItemChildClick(DotListAdapter.this, v, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.tv_cancel_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only swaps panels in this view; no listener is told.
                helper.setVisible(R.id.ll_edit_delete, true);
                helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
            }
        });
    }

    public void setItemChecked(int position) {
        // Checking the current row again does nothing. Otherwise the new row is flagged, the
        // previous one is cleared, and all rows are rebound; e.g. checking 2 then 5 leaves only 5
        // true and mLastCheckedPosition at 5.
        if (mLastCheckedPosition == position) {
            return;
        }
        mBooleanArray.put(position, true);
        if (mLastCheckedPosition != -1) {
            mBooleanArray.put(mLastCheckedPosition, false);
        }
        notifyDataSetChanged();
        mLastCheckedPosition = position;
    }
}
