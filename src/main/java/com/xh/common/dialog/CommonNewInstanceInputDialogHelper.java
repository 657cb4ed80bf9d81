/*
 * The setters store values on this instance; show reads them only when its main-thread runnable
 * runs, so they are not copied at the moment show is called. Each show builds a new ButtonDialog,
 * and the helper keeps no reference to it, so it cannot close the dialog afterwards.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.view.View;

import com.xh.common.util.ViewUtils;

/**
 * A two-button dialog with a text input, over the top activity; the message is the input's
 * starting text, and the second button hands on what was typed. Each getInstance() is a new
 * helper.
 */
public class CommonNewInstanceInputDialogHelper {

    /**
     * inputMsg is the input's text at the moment of the click and may be empty.
     */
    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick(String inputMsg);
    }

    private String mTitle;
    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;

    public static CommonNewInstanceInputDialogHelper getInstance() {
        return new CommonNewInstanceInputDialogHelper();
    }

    public CommonNewInstanceInputDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public CommonNewInstanceInputDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        ViewUtils.runOnMain(() -> {
            Activity activity = ButtonDialog.topActivity();
            if (activity == null) {
                return;
            }
            ButtonDialog dialog = new ButtonDialog(activity);
            ButtonDialog.setHtml(dialog.title, mTitle);
            // The message view stays hidden because the message text is placed in the input
            // instead.
            ButtonDialog.setHtml(dialog.msg, null);
            dialog.input.setVisibility(View.VISIBLE);
            dialog.input.setText(mMsgContent);
            if (mMsgContent != null) {
                // Puts the cursor after the starting text: "abc" gives selection 3.
                dialog.input.setSelection(mMsgContent.length());
            }
            ButtonDialog.setHtml(dialog.firstBtn, mFirstButtonText);
            ButtonDialog.setHtml(dialog.secBtn, mSecButtonText);
            dialog.firstBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.firstButtonClick();
                }
            });
            dialog.secBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (mListener != null) {
                    mListener.secButtonClick(dialog.input.getText().toString());
                }
            });
            // Cancelable is left at the Dialog default, so the back key can close the dialog
            // without telling the listener.
            dialog.show();
        });
    }
}
