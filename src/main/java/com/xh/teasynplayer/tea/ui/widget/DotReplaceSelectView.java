/*
 * Reveals a row's delete button by sliding its content child to the left. onInterceptTouchEvent
 * decides when a move becomes a horizontal drag and takes the gesture from the children;
 * onTouchEvent then moves the content's translationX between minus the button's width and 0. On up
 * or cancel, setOpen snaps the row fully open or closed. The down position, start translation and
 * drag flag are shared between the two touch methods.
 */
package com.xh.teasynplayer.tea.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A row of the replace panel that slides left to show its delete button. The first child is the
 * delete button (at the end of the row, under the content), the last child the row's content; a
 * drag to the left moves the content away over the button's width, and it stays open when
 * dragged past half of it.
 */
public class DotReplaceSelectView extends FrameLayout {

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartTranslation;
    private boolean mDragging;
    private boolean mOpen;
    private OnSlideListener mOnSlideListener;

    public DotReplaceSelectView(Context context) {
        this(context, null);
    }

    public DotReplaceSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {
        mOnSlideListener = onSlideListener;
    }

    public void closeDelete() {
        setOpen(false);
    }

    /**
     * The last child is drawn on top in a FrameLayout; with no children getChildAt(-1) yields
     * null, which the callers check.
     */
    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int deleteWidth() {
        // With a single child the width is 0, so the row can never slide open.
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    private void setOpen(boolean open) {
        View content = content();
        if (content != null) {
            // The snap is immediate and not animated.
            content.setTranslationX(open ? -deleteWidth() : 0);
        }
        // The listener hears only real changes, so closing an already closed row stays silent.
        boolean changed = mOpen != open;
        mOpen = open;
        if (changed && mOnSlideListener != null) {
            mOnSlideListener.isOpenDelete(this, open);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                // A drag needs the horizontal distance both past the touch slop and larger than
                // the vertical one, so mostly vertical moves remain with the parent, e.g. for
                // scrolling a list.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    // Starting from the current translation lets an open row be dragged from its
                    // open position instead of jumping back to 0.
                    mStartTranslation = content() == null ? 0 : content().getTranslationX();
                    // Stops the parent from taking the gesture back once the row is dragging.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Returning true sends the rest of the gesture to onTouchEvent.
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStartTranslation = content == null ? 0 : content.getTranslationX();
                // Claiming the down keeps the following moves coming here when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mDownX) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging && content != null) {
                    // Example with a 200 px button: starting at 0, a finger 250 px to the left
                    // gives −250, clamped to −200; 50 px to the right gives 0.
                    float x = mStartTranslation + event.getX() - mDownX;
                    content.setTranslationX(Math.max(-deleteWidth(), Math.min(0, x)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging && content != null) {
                    // The row stays open only past half the button, e.g. with 200 px, −120 opens
                    // it (120 > 100) and −80 closes it.
                    setOpen(-content.getTranslationX() > deleteWidth() / 2f);
                }
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnSlideListener {
        /**
         * isDelete is true when the row has just opened to show its button.
         */
        void isOpenDelete(DotReplaceSelectView view, boolean isDelete);
    }
}
