/*
 * Hides the soft keyboard through the system's InputMethodManager, found from the given context.
 */
package com.xh.xhcore.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class XHKeyBoardUtil {

    /**
     * Hides the soft keyboard that the view's window shows.
     */
    public static void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The flags 0 ask for the keyboard to be hidden however it was shown.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
