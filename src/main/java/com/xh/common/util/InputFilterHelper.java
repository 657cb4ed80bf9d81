package com.xh.common.util;

import android.text.InputFilter;

public class InputFilterHelper {
    private static final InputFilterHelper INSTANCE = new InputFilterHelper();

    public static InputFilterHelper getInstance() {
        return INSTANCE;
    }

    /** Filters that keep the text to at most maxLength characters. */
    public InputFilter[] getLengthFilter(int maxLength) {
        return new InputFilter[]{new InputFilter.LengthFilter(maxLength)};
    }
}
