package com.xh.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

/**
 * A confirm dialog with a message in place of a title, shown only while its activity is still
 * alive.
 */
public class SafeConfirmDialog extends ConfirmDialog {
    private final Context mContext;

    public SafeConfirmDialog(Context context) {
        super(context);
        mContext = context;
    }

    public void setText(String text) {
        mText = text;
    }

    /** Text size of the message, in sp. */
    public void setTextSize(int size) {
        msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextColor(int color) {
        msg.setTextColor(color);
    }

    @Override
    public void toShow() {
        if (mContext instanceof Activity
                && (((Activity) mContext).isFinishing() || ((Activity) mContext).isDestroyed())) {
            return;
        }
        super.toShow();
    }
}
