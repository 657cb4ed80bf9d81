package com.xh.common.dialog;

import android.content.Context;

import com.xh.common.dialog.listener.IDialogListener;

/**
 * A question with a cancel and a confirm button. The buttons close the dialog and tell the
 * listener; closing it any other way tells it nothing.
 */
public class ConfirmDialog extends ButtonDialog {
    private String mTitle;
    /** Message under the title; empty hides it. */
    String mText;
    private String mCancel;
    private String mConfirm;
    private IDialogListener mListener;

    public ConfirmDialog(Context context) {
        super(context);
    }

    public ConfirmDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    public ConfirmDialog setCancel(String cancel) {
        mCancel = cancel;
        return this;
    }

    public ConfirmDialog setConfirm(String confirm) {
        mConfirm = confirm;
        return this;
    }

    public ConfirmDialog setDialogListener(IDialogListener listener) {
        mListener = listener;
        return this;
    }

    public void toShow() {
        setHtml(title, mTitle);
        setHtml(msg, mText);
        setHtml(firstBtn, mCancel);
        setHtml(secBtn, mConfirm);
        firstBtn.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onCancel();
            }
        });
        secBtn.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onConfirm();
            }
        });
        show();
    }
}
