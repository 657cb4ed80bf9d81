package com.xh.microrecord.ui.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags the rows of the micro-course list up and down by a long press, while the list is idle or
 * already dragging (status 0 or 2 of MicroRecordListLayout, which keeps this copy up to date):
 * not while recording or playing. Tells the adapter of each move and of the drop.
 */
public class MicroRecordItemDragCallback extends ItemTouchHelper.Callback {

    private final MicroRecordListAdapter mAdapter;
    private OnStartDragListener mOnStartDragListener;
    private int mStatus;

    public MicroRecordItemDragCallback(MicroRecordListAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnStartDragListener(OnStartDragListener onStartDragListener) {
        mOnStartDragListener = onStartDragListener;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mStatus == 0 || mStatus == 2;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        mAdapter.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && mOnStartDragListener != null) {
            mOnStartDragListener.onStartDrag(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // a row the list no longer holds (the list was reloaded meanwhile) has no position
        if (viewHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
            mAdapter.onItemMoveCompleted(viewHolder.getAdapterPosition());
        }
    }

    public interface OnStartDragListener {
        /** A long press picked up the row at this position. */
        void onStartDrag(int draggingIndex);
    }
}
