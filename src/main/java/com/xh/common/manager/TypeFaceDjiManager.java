package com.xh.common.manager;

import android.graphics.Typeface;

import com.xuehai.provider.core.font.FontProvider;
import com.xuehai.provider.core.font.FontType;

/**
 * The typeface of the big numbers (counts on the roster titles and class rows).
 */
public class TypeFaceDjiManager {
    private static final TypeFaceDjiManager INSTANCE = new TypeFaceDjiManager();

    public static TypeFaceDjiManager getInstance() {
        return INSTANCE;
    }

    private TypeFaceDjiManager() {
    }

    public Typeface getTypeFace() {
        return FontProvider.getTypeface(FontType.DIN_BOLD);
    }
}
