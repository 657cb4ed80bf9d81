package com.xh.common.dialog.listener;

/** Answers of a confirm dialog; override the ones wanted. */
public abstract class IDialogListener {
    public void onCancel() {
    }

    public void onConfirm(String... data) {
    }
}
