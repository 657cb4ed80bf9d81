package com.xh.comm.utils;

import android.text.TextUtils;

import com.pelnotor.xh_handwriting.utils.HandWritingCacheUtils;

/**
 * Helpers for showing stroke strings (HandWritingView's "width,height,...&amp;...") on views of
 * another size.
 */
public class SimpleHandWritingViewHelper {

    /**
     * The scale that fits strokes written on a page of the string's width into width px, e.g.
     * 0.5 for strokes written 1588 wide shown 794 wide; 1 when the string gives no width.
     */
    public static float calculateScaleWidthSize(String strokes, int width) {
        if (TextUtils.isEmpty(strokes) || strokes.indexOf(',') <= 0) {
            return 1f;
        }
        int strokesWidth = HandWritingCacheUtils.toInt(strokes.substring(0, strokes.indexOf(',')));
        return strokesWidth > 0 ? (float) width / strokesWidth : 1f;
    }
}
