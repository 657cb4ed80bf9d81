/*
 * Extends MakerHandWritingView to switch on touch input and drawing and hide the marks when it is
 * built. It also caps the strokes scale offset at 2 before handing it on to the parent class.
 */
package com.xh.handwritingtool.handwritingview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import com.xh.player.widget.MakerHandWritingView;

/**
 * 手写工具
 */
public class HandWritingToolViewWithListener extends MakerHandWritingView {
    private static final String TAG = HandWritingToolViewWithListener.class.getSimpleName();

    public HandWritingToolViewWithListener(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public HandWritingToolViewWithListener(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Private, so a subclass's own initView does not replace it; both constructors run it after
     * the parent has been built.
     */
    private void initView() {
        setTouchEnable(true);
        setCanDraw(true);
        setMarkVisible(false);
        setHidePenMark(true);
        setUseOriginRubber(true);
    }

    /**
     * 笔迹缩放偏移最大为 2
     */
    @Override
    public void setStrokesScaleOffset(float strokesScaleOffset) {
        Log.d(TAG, "setStrokesScaleOffset: strokesScaleOffset=" + strokesScaleOffset);
        // Only the upper bound is enforced, e.g. 3.5 becomes 2 while 1.2 or any negative value
        // passes unchanged.
        if (strokesScaleOffset > 2f) {
            strokesScaleOffset = 2f;
        }
        super.setStrokesScaleOffset(strokesScaleOffset);
    }
}
