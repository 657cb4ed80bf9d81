package com.xh.business_module.customview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A floating panel over the screen's content that can be dragged. Where it stands is kept as a
 * share of the room it has in each direction (curPercentX, curPercentY: 0 at the left or top, 1 at
 * the right or bottom), and upLayout puts it there.
 */
public class TouchConstraintLayout extends ConstraintLayout {
    public static float curPercentX = 1f;
    public static float curPercentY = 1f;

    private final FloatDragHelper mDragHelper = new FloatDragHelper(this, new FloatDragHelper.Shares() {
        @Override
        public float getX() {
            return curPercentX;
        }

        @Override
        public float getY() {
            return curPercentY;
        }

        @Override
        public void keep(float x, float y) {
            curPercentX = x;
            curPercentY = y;
        }
    });

    public TouchConstraintLayout(Context context) {
        this(context, null);
    }

    public TouchConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Places the panel at the kept shares of the activity's content.
     */
    public void upLayout(Activity activity) {
        mDragHelper.place(activity);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mDragHelper.onTouchEvent(event);
    }
}
