package com.xh.business_module.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The head bar of an explain page not synchronised with the students: it holds the page's tools, which show
 * while the bar shows.
 */
public class UnSynHeadBar extends FrameLayout {

    public UnSynHeadBar(Context context) {
        super(context);
    }

    public UnSynHeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
