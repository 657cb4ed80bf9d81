package com.xh.comm.weiget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * The app's seek bar: a plain seek bar whose dragging can be turned off (setCanTouch(false): touches
 * are ignored, the value only changes from code).
 */
public class CommonSeekBar extends SeekBar {

    private boolean canTouch = true;

    public CommonSeekBar(Context context) {
        super(context);
    }

    public CommonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canTouch && super.onTouchEvent(event);
    }
}
