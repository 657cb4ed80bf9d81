package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.xh.common.util.ContextMessage;
import com.xh.smartclasstch.R;

/**
 * The dialog behind the helpers of this package: a title, a message (or an input), and a first
 * and a second button. Texts may carry simple HTML (font colours); a view whose text is empty is
 * hidden.
 */
class ButtonDialog extends Dialog {
    final TextView title;
    final TextView msg;
    final EditText input;
    final TextView firstBtn;
    final TextView secBtn;

    ButtonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_dialog_buttons);
        title = findViewById(R.id.common_dialog_title);
        msg = findViewById(R.id.common_dialog_msg);
        input = findViewById(R.id.common_dialog_input);
        firstBtn = findViewById(R.id.common_dialog_first_btn);
        secBtn = findViewById(R.id.common_dialog_sec_btn);
    }

    static void setHtml(TextView view, String text) {
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        view.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text));
    }

    /** Sets the window width in pixels. */
    void setWidth(int width) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        window.setAttributes(params);
    }

    /** The activity on top, where dialogs are shown, or null when none is open. */
    static Activity topActivity() {
        Activity activity = ContextMessage.getTopActivity();
        return activity == null || activity.isFinishing() ? null : activity;
    }
}
