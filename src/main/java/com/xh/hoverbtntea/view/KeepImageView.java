/*
 * A layout that measures itself at the size it was last given, once both sides are positive.
 */
package com.xh.hoverbtntea.view;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * A button face that keeps the size it is given (setSize), whatever its content asks for.
 */
public class KeepImageView extends RelativeLayout {

    private int mWidth;
    private int mHeight;

    public KeepImageView(Context context) {
        super(context);
    }

    /**
     * requestLayout makes the new size count at the next measure.
     */
    public void setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The given size is used only when both sides are positive: setSize(48, 0) leaves the
        // parent's measure specs as they were.
        if (mWidth > 0 && mHeight > 0) {
            // EXACTLY makes the children measure against the given size, not against what the
            // parent offered.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
