/*
 * Sets the strokes threshold to half of the view's area each time its laid-out size changes. The
 * parent's setup runs first in each constructor, then this class adds its layout listener.
 */
package com.xh.handwritingtool.handwritingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 尺寸变化时按面积的一半设置笔迹阈值
 */
public class SmartHandWritingView extends HandWritingToolViewWithListener {

    public SmartHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SmartHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // The listener is registered once per constructor call and stays for the view's lifetime.
        addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int width = right - left;
                int height = bottom - top;
                int oldWidth = oldRight - oldLeft;
                int oldHeight = oldBottom - oldTop;
                // Layout passes that only move the view without resizing it are ignored.
                if (width != oldWidth || height != oldHeight) {
                    // Half the pixel area, e.g. 800 by 600 gives 240000; the int division drops
                    // any remainder.
                    int threshold = width * height / 2;
                    // Skips zero-area layouts, such as the first pass of a view laid out with zero
                    // width.
                    if (threshold > 0) {
                        setStrokesThreshold(threshold);
                    }
                }
            }
        });
    }
}
