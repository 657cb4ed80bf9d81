// Stand-in for the device font provider (com.xuehai.provider.core.font), which serves the DIN
// fonts from the system image; here each font type maps to the platform sans-serif face of the
// same weight.
package com.xuehai.provider.core.font;

import android.graphics.Typeface;

public class FontProvider {

    public static Typeface getTypeface(FontType type) {
        return type == FontType.DIN_BOLD ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT;
    }
}
