package com.xh.handwritingtool.weiget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The floating frame of the hand tool bar over the screen's content. It can be dragged; where it
 * stands is kept as a share of the room it has in each direction (curPercentX, curPercentY: 0 at
 * the left or top, 1 at the right or bottom), and upLayout puts it there.
 */
public class HandwritingToolFloatLayout extends FrameLayout {
    public static float curPercentX = 1;
    public static float curPercentY = 1;

    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;

    public HandwritingToolFloatLayout(Context context) {
        this(context, null);
    }

    public HandwritingToolFloatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Places the layout at the kept shares of the activity's content.
     */
    public void upLayout(Activity activity) {
        View content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null || getParent() == null) {
            return;
        }
        setX(curPercentX * Math.max(0, content.getWidth() - getWidth()));
        setY(curPercentY * Math.max(0, content.getHeight() - getHeight()));
    }

    @Override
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

    @Override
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
        mDownX = getX();
        mDownY = getY();
    }

    private void moveTo(float x, float y) {
        if (!(getParent() instanceof View)) {
            return;
        }
        View parent = (View) getParent();
        int rangeX = Math.max(0, parent.getWidth() - getWidth());
        int rangeY = Math.max(0, parent.getHeight() - getHeight());
        x = Math.max(0, Math.min(x, rangeX));
        y = Math.max(0, Math.min(y, rangeY));
        setX(x);
        setY(y);
        curPercentX = rangeX == 0 ? 0 : x / rangeX;
        curPercentY = rangeY == 0 ? 0 : y / rangeY;
    }
}
