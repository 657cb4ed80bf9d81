package com.xh.sign.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The panel of the sign screen (roster and chat) shown over the classroom: touches on it never
 * reach what lies below.
 */
public class PopupSignLinearLayout extends LinearLayout {

    public PopupSignLinearLayout(Context context) {
        super(context);
    }

    public PopupSignLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }
}
