/*
 * Renders dot list rows with the item_dot_new layout on top of DotListAdapter. Each bind sets the
 * row's selection from the parent's mBooleanArray, then its number, event label, time or unused
 * state and the add/delete file buttons, and resets the inline delete confirmation. Taps on edit,
 * remove, preview, confirm delete, add file, delete file and delete are all passed to the
 * adapter's item-child click listener. Delete and cancel also switch the row between its edit bar
 * and its confirm bar.
 */
package com.xh.teasynplayer.tea.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer_module.R;
import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

import java.util.List;

public class NewDotListAdapter extends DotListAdapter {
    /**
     * Returns the field kept by the parent adapter.
     */
    @Override
    public int getLastCheckedPosition() {
        return mLastCheckedPosition;
    }

    public NewDotListAdapter(List<MarkpointRes> data) {
        super(R.layout.item_dot_new, data);

    }
    @Override
    protected void convert(BaseViewHolder helper, MarkpointRes item) {
        // Selection is read from the parent's boolean array, keyed by adapter position.
        helper.itemView.setSelected(mBooleanArray.get(helper.getAdapterPosition()));

        // Unused dots (useType 1) show a dash; others show the 1-based position, e.g. position 0
        // shows 1.
        helper.setText(R.id.tv_num, item.getUseType() == 1 ? "-" : (helper.getAdapterPosition() + 1) + "");
        helper.setImageResource(R.id.iv_type, DotBubbleSeekBar.icons.get(item.getEventType()));
        String eventName = DotBubbleSeekBar.words.get(item.getEventType());
        boolean hasFile = item.getCwpMarkAttacthmentResList() != null && !item.getCwpMarkAttacthmentResList().isEmpty();
        // Event type 3 is itself a file dot, so its label is replaced and it gets no file buttons.
        if (item.getEventType() == 3) {
            eventName = "文件";
        }
        // File buttons appear only on used non-file dots: add when there are no attachments,
        // delete when there are some. setGone hides with GONE, so the hidden button takes no
        // space.
        if (item.getEventType() != 3 && item.getUseType() == 0) {
            helper.setGone(R.id.tv_add_file, !hasFile);
            helper.setGone(R.id.tv_delete_file, hasFile);
        } else {
            helper.setGone(R.id.tv_add_file,false);
            helper.setGone(R.id.tv_delete_file,false);
        }
        helper.setText(R.id.tv_type, "发起" + eventName + (hasFile ? " + 文件" : "") + (item.isHasRest() ? " + 休息" : ""));

        // Joins per-part aside counts with " + ": mark asides, then attachment asides, then rest
        // asides, writing 0 for a part that exists but has no aside list. E.g. 2 mark asides, a
        // file with no attachment asides and 1 rest aside give "2 + 0 + 1". A zero is added only
        // after earlier text, so a type 3 dot without mark asides gets nothing for its missing
        // parts.
        StringBuilder asideCount = new StringBuilder();
        if (item.getCwpMarkAsides() != null) asideCount.append(item.getCwpMarkAsides().size());
        else if (item.getEventType() != 3) asideCount.append(0);
        if (item.getCwpMarkAttacthmentAsides() != null) {
            if (asideCount.length() > 0) asideCount.append(" + ");
            asideCount.append(item.getCwpMarkAttacthmentAsides().size());
        } else if (item.getCwpMarkAttacthmentResList() != null && hasFile) {
            if (asideCount.length() > 0) asideCount.append(" + 0");
        }
        if (item.getCwpMarkRestAsides() != null) {
            if (asideCount.length() > 0) asideCount.append(" + ");
            asideCount.append(item.getCwpMarkRestAsides().size());
        } else if (item.isHasRest()) {
            if (asideCount.length() > 0) asideCount.append(" + 0");
        }
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvPreview = helper.getView(R.id.tv_preview);
        TextView tvRemove = helper.getView(R.id.tv_remove);
        // For unused dots, INVISIBLE keeps preview and remove in the layout, so the row's spacing
        // does not shift.
        if (item.getUseType() == 0) {
            helper.setText(R.id.tv_time, TimeUtil.getGapTime(item.getOffset()));
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.white));
            tvPreview.setVisibility(View.VISIBLE);
            tvRemove.setVisibility(View.VISIBLE);
        } else {
            helper.setText(R.id.tv_time, "未使用");
            tvTime.setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.color_E6A23B));
            tvPreview.setVisibility(View.INVISIBLE);
            tvRemove.setVisibility(View.INVISIBLE);
        }
        TextView tvTime1 = helper.getView(R.id.tv_time);
        // The typeface is applied on every bind because the view may be recycled.
        tvTime1.setTypeface(FontProvider.getTypeface(FontType.DIN_REGULAR));
        helper.addOnClickListener(R.id.tv_edit);
        helper.addOnClickListener(R.id.tv_remove);
        helper.addOnClickListener(R.id.tv_confirm_delete);
        helper.addOnClickListener(R.id.tv_preview);
        // Resets the delete confirmation on every bind, since a recycled row may still show the
        // confirm bar from another item.
        helper.setVisible(R.id.ll_edit_delete, true);
        helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
        // These listeners call getOnItemChildClickListener without a null check, so one must be
        // set before add file, delete file or delete is tapped.
        helper.setOnClickListener(R.id.tv_delete_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, v, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.tv_add_file, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, v, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps the edit bar for the confirm bar and still forwards the tap, so the
                // listener sees this click and later the confirm-delete click as well.
                helper.getView(R.id.ll_edit_delete).setVisibility(View.GONE);
                helper.setVisible(R.id.ll_confirm_delete, true);
                getOnItemChildClickListener().onItemChildClick(NewDotListAdapter.this, v, helper.getAdapterPosition());
            }
        });
        helper.setOnClickListener(R.id.tv_cancel_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the edit bar without notifying any listener.
                helper.setVisible(R.id.ll_edit_delete, true);
                helper.getView(R.id.ll_confirm_delete).setVisibility(View.GONE);
            }
        });
    }
}
