/*
 * Lists candidate dots for replacement, each row a ReplaceMarkpointRes wrapping its original
 * MarkpointRes, and lets the user tick which ones to insert into a window running from offset to
 * max. Until the first dot is placed (insertFirstDot false), rows show their original time.
 * Ticking a row then aligns the list so that dot lands on offset, either directly or by shifting
 * every row's offset and asking the OnDotReplaceListener for a screenshot. Once placed, each bind
 * checks every row against the window, the other inserted rows and the used dots from setUseDot,
 * and disables rows that conflict. Swipe state is shared, so only one row's delete panel stays
 * open at a time.
 */
package com.xh.teasynplayer.tea.adapter;

import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xh.common.log.Log;
import com.xh.common.util.TimeUtil;
import com.xh.common.util.Utils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.ReplaceMarkpointRes;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.ui.DotBubbleSeekBar;
import com.xh.teasynplayer.tea.ui.widget.DotReplaceSelectView;
import com.xh.teasynplayer_module.R;

import frame.utils.TextUtil;

import java.util.List;

public class DotReplaceAdapter extends BaseQuickAdapter<ReplaceMarkpointRes, BaseViewHolder> {

    /**
     * Start of the allowed window; a row whose offset equals it counts as the first inserted dot.
     */
    int offset;
    /**
     * End of the window, included in the range test in convert.
     */
    int max;
    /**
     * Dots already in use, set through setUseDot; checkInRange iterates this list whenever
     * insertFirstDot is true, so it must be set before such a bind.
     */
    List<MarkpointRes> dotUselist;
    /**
     * Row whose swipe delete panel is open, or null; shared by all rows so that opening another
     * panel can close this one.
     */
    DotReplaceSelectView mDotReplaceSelectView;
    /**
     * Switches convert between showing original times and range checking, and switches updateList
     * between aligning the list and plain inserting.
     */
    boolean insertFirstDot;
    HasInsertListener mHasInsertListener;
    /**
     * Reports the new value straight to HasInsertListener, whereas the checkbox path derives it by
     * scanning the data.
     */
    public void setInsertFirstDot(boolean insertFirstDot) {
        this.insertFirstDot = insertFirstDot;
        if (mHasInsertListener != null) {
            mHasInsertListener.hasInsertDot(insertFirstDot);
        }
    }

    public boolean isInsertFirstDot() {
        return insertFirstDot;
    }

    MakerCenterManager.OnDotReplaceListener mOnDotReplaceListener;

    public DotReplaceAdapter(int offset, int max, MakerCenterManager.OnDotReplaceListener listener) {
        super(R.layout.item_dot_replace);
        this.offset = offset;
        this.max = max;
        this.mOnDotReplaceListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, ReplaceMarkpointRes item) {
        MarkpointRes markpointRes = item.getMarkpointRes();
        helper.setImageResource(R.id.iv_type, DotBubbleSeekBar.icons.get(markpointRes.getEventType()));
        // Label is the event word plus suffixes when the dot has attachments or a rest.
        helper.setText(R.id.tv_type, DotBubbleSeekBar.words.get(markpointRes.getEventType()) + (markpointRes.getCwpMarkAttacthmentResList() != null && markpointRes.getCwpMarkAttacthmentResList().size() > 0 ? " + 答疑" : "") + (markpointRes.isHasRest() ? " + 课间休息" : ""));
        // Colours, alpha and background are reset on every bind because rows are recycled; the
        // inserted state below overrides them.
        helper.setTextColor(R.id.tv_launch_time, Utils.getColor(R.color.color_99FFFFFF));
        helper.setTextColor(R.id.tv_type, Utils.getColor(R.color.white));
        CheckBox checkBox = helper.getView(R.id.cb_replace);
        // setChecked runs before the new listener is attached, so any callback goes to the
        // listener from the row's previous bind; the isPressed guard below ignores it.
        checkBox.setChecked(item.isInsert());
        helper.itemView.setBackgroundResource(R.color.color_transparent);
        if (insertFirstDot) {
            // Usable only inside [offset, max] and clear of other dots; e.g. with offset 60000 and
            // max 120000, a row at 90000 passes the range part.
            boolean inRange = item.getOffset() >= offset && item.getOffset() <= max;
            if (inRange && !checkInRange(item)) {
                helper.setAlpha(R.id.iv_type, 1f);
                helper.setAlpha(R.id.tv_type, 1f);
                checkBox.setEnabled(true);
                helper.setAlpha(R.id.tv_launch_time, 1f);
                helper.setText(R.id.tv_launch_time, "发起时间" + TimeUtil.getGapTime(item.getOffset()));
                if (item.isInsert()) {
                    helper.setImageResource(R.id.iv_type, DotBubbleSeekBar.greenIcons.get(markpointRes.getEventType()));
                    helper.setTextColor(R.id.tv_launch_time, Utils.getColor(R.color.color_22A565));
                    helper.setAlpha(R.id.tv_launch_time, 0.8f);
                    helper.setTextColor(R.id.tv_type, Utils.getColor(R.color.color_22A565));
                    // Only the dot sitting exactly on offset gets the highlighted background.
                    if (item.getOffset() == offset) {
                        helper.itemView.setBackgroundResource(R.color.color_14FFFFFF);
                    }
                }
            } else {
                setOutOfRangeText(helper, checkBox);
            }
        } else {
            // Before placement the row shows the dot's original offset, not the shifted one.
            helper.setText(R.id.tv_launch_time, "原" + TimeUtil.getGapTime(markpointRes.getOffset()));
            helper.setAlpha(R.id.iv_type, 1f);
            helper.setAlpha(R.id.tv_type, 1f);
            checkBox.setEnabled(true);
            helper.setAlpha(R.id.tv_launch_time, 1f);
        }
        helper.addOnClickListener(R.id.tv_delete);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reacts only to user presses, not to programmatic changes made while binding.
                if (!buttonView.isPressed()) return;
                updateList(helper, item, isChecked);
                if (mHasInsertListener != null) {
                    // Recomputes whether any row is inserted, after updateList has changed the
                    // data.
                    boolean hasInsert = false;
                    for (ReplaceMarkpointRes datum : getData()) {
                        if (datum.isInsert()) {
                            hasInsert = true;
                            break;
                        }
                    }
                    mHasInsertListener.hasInsertDot(hasInsert);
                }
            }
        });
        ((DotReplaceSelectView) helper.itemView).setOnSlideListener(new DotReplaceSelectView.OnSlideListener() {
            @Override
            public void isOpenDelete(DotReplaceSelectView view, boolean isDelete) {
                // Keeps at most one delete panel open: opening another row closes the tracked one,
                // and closing the tracked row clears the reference.
                if (view != mDotReplaceSelectView) {
                    if (isDelete) {
                        if (mDotReplaceSelectView != null) {
                            mDotReplaceSelectView.closeDelete();
                        }
                        mDotReplaceSelectView = view;
                    }
                } else {
                    if (!isDelete) {
                        mDotReplaceSelectView = null;
                    }
                }
            }
        });
    }

    private void setOutOfRangeText(BaseViewHolder helper, CheckBox checkBox) {
        helper.setAlpha(R.id.iv_type, 0.2f);
        helper.setAlpha(R.id.tv_type, 0.2f);
        checkBox.setEnabled(false);
        helper.setText(R.id.tv_launch_time, "已超出时间范围");
        helper.setAlpha(R.id.tv_launch_time, 1f);
    }

    /**
     * Returns true when the item conflicts: it lies within 5000 of another inserted row (rows with
     * the same markpoint id are skipped) or of any used dot. An item that is already inserted
     * never conflicts. E.g. an inserted row at 70000 blocks candidates from 65000 to 75000
     * inclusive.
     */
    private boolean checkInRange(ReplaceMarkpointRes item) {
        boolean hasInsert = item.isInsert();
        if (hasInsert) return false;
        for (ReplaceMarkpointRes datum : getData()) {
            if (TextUtil.equals(item.getMarkpointRes().getCwpMarkpointId(), datum.getMarkpointRes().getCwpMarkpointId())) continue;
            if (datum.isInsert()) {
                boolean b = item.getOffset() >= datum.getOffset() - 5000 &&
                        item.getOffset() <= datum.getOffset() + 5000;
                if (b) return true;
            }
        }
        for (MarkpointRes res : dotUselist) {
            if (item.getOffset() >= res.getOffset()  - 5000 &&
                item.getOffset() <= res.getOffset() + 5000) return true;
        }
        return false;
    }

    private void updateList(BaseViewHolder helper, ReplaceMarkpointRes item, boolean isChecked) {
        // A tick that leads to a screenshot request does not mark the row inserted here; every
        // other path marks or unmarks it and refreshes all rows.
        if (isChecked) {
            if (!insertFirstDot) {
                if (item.getOffset() == offset) {
                    insertFirstDot = true;
                    item.setInsert(true);
                    notifyDataSetChanged();
                } else {
                    // Shift that moves the ticked dot onto offset, applied to every row from its
                    // original offset. E.g. offset 60000 and a dot originally at 120000 give
                    // disOff 60000, so a row originally at 130000 becomes 70000. Clearing image
                    // URLs sends later ticks down the screenshot branch, which tests for an empty
                    // URL.
                    int disOff = item.getMarkpointRes().getOffset() - offset;
                    for (ReplaceMarkpointRes datum : getData()) {
                        datum.setImgUrl(null);
                        datum.setOffset(datum.getMarkpointRes().getOffset() - disOff);
                        Log.d("updateList", "replace offset: " + datum.getOffset() + "offset:" + offset);
                    }
                    if (mOnDotReplaceListener != null) {
                        mOnDotReplaceListener.screenShot(item.getMarkpointRes().getCwpMarkpointId(), helper.getLayoutPosition(), offset);
                    }
                }
            } else {
                // A row without an image asks for a screenshot at its shifted offset; a row that
                // has one is inserted at once.
                if (TextUtils.isEmpty(item.getImgUrl())) {
                    if (mOnDotReplaceListener != null) {
                        mOnDotReplaceListener.screenShot(item.getMarkpointRes().getCwpMarkpointId(), helper.getLayoutPosition(), item.getOffset());
                    }
                } else {
                    insertFirstDot = true;
                    item.setInsert(true);
                    notifyDataSetChanged();
                }
            }
        } else {
            // Unticking the dot on offset removes the anchor, so every insert is cleared.
            if (item.getOffset() == offset) {
                cancelFirstInsertDot();
            } else {
                item.setInsert(false);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Drops every insert and returns to the unaligned state; row offsets keep their last shift.
     */
    public void cancelFirstInsertDot() {
        for (ReplaceMarkpointRes datum : getData()) {
            datum.setInsert(false);
        }
        insertFirstDot = false;
        notifyDataSetChanged();
    }

    public void setUseDot(List<MarkpointRes> dotUselist) {
        this.dotUselist = dotUselist;
    }

    public void closeDeleteView() {
        if (mDotReplaceSelectView !=null) {
            mDotReplaceSelectView.closeDelete();
        }
    }

    public void setHasInsertListener(HasInsertListener listener) {
        this.mHasInsertListener = listener;
    }

    public interface HasInsertListener {
        void hasInsertDot(boolean hasInsert);
    }
}
