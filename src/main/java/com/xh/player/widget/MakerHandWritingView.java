package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.pelnotor.xh_handwriting.HandWritingView;

/**
 * The handwriting view of the course player and its tool bars.
 */
public class MakerHandWritingView extends HandWritingView {

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
