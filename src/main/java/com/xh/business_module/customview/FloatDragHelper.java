package com.xh.business_module.customview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The drag of a floating panel over the screen's content, shared by the panels that can be moved
 * (TouchConstraintLayout, HandwritingToolFloatLayout). Where the panel stands is kept as a share of
 * the room it has in each direction (0 at the left or top, 1 at the right or bottom), in the
 * panel's own Shares, and place() puts it there.
 */
public class FloatDragHelper {

    /** Where a kind of panel keeps its shares. */
    public interface Shares {
        float getX();

        float getY();

        void keep(float x, float y);
    }

    private final View mPanel;
    private final Shares mShares;
    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;

    public FloatDragHelper(View panel, Shares shares) {
        mPanel = panel;
        mShares = shares;
        mTouchSlop = ViewConfiguration.get(panel.getContext()).getScaledTouchSlop();
    }

    /**
     * Places the panel at the kept shares of the activity's content.
     */
    public void place(Activity activity) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null || mPanel.getParent() == null) {
            return;
        }
        mPanel.setX(mShares.getX() * Math.max(0, content.getWidth() - mPanel.getWidth()));
        mPanel.setY(mShares.getY() * Math.max(0, content.getHeight() - mPanel.getHeight()));
    }

    /** A move past the touch slop takes the gesture from the panel's children. */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return Math.hypot(ev.getRawX() - mDownRawX, ev.getRawY() - mDownRawY) > mTouchSlop;
            default:
                return false;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                moveTo(mDownX + event.getRawX() - mDownRawX, mDownY + event.getRawY() - mDownRawY);
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent event) {
        mDownRawX = event.getRawX();
        mDownRawY = event.getRawY();
        mDownX = mPanel.getX();
        mDownY = mPanel.getY();
    }

    private void moveTo(float x, float y) {
        if (!(mPanel.getParent() instanceof View)) {
            return;
        }
        View parent = (View) mPanel.getParent();
        int rangeX = Math.max(0, parent.getWidth() - mPanel.getWidth());
        int rangeY = Math.max(0, parent.getHeight() - mPanel.getHeight());
        x = Math.max(0, Math.min(x, rangeX));
        y = Math.max(0, Math.min(y, rangeY));
        mPanel.setX(x);
        mPanel.setY(y);
        mShares.keep(rangeX == 0 ? 0 : x / rangeX, rangeY == 0 ? 0 : y / rangeY);
    }
}
