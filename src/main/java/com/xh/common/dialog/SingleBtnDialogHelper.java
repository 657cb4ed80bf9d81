package com.xh.common.dialog;

import android.app.Activity;
import android.util.TypedValue;

import com.xh.common.util.ViewUtils;

/**
 * A message with one button over the top activity. The setters fill in the next dialog; showing
 * it uses them up. A new dialog replaces the one still open.
 */
public class SingleBtnDialogHelper {

    public interface IDialogButtonOnClickListener {
        void secButtonClick();
    }

    private static final SingleBtnDialogHelper INSTANCE = new SingleBtnDialogHelper();

    private ButtonDialog mDialog;
    private int mContentSize;
    private String mMsgContent;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;

    public static SingleBtnDialogHelper getInstance() {
        return INSTANCE;
    }

    /** Text size of the message, in sp. */
    public SingleBtnDialogHelper setContentSize(int contentSize) {
        mContentSize = contentSize;
        return this;
    }

    public SingleBtnDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public SingleBtnDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public SingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    public void show(boolean cancelable) {
        final int contentSize = mContentSize;
        final String msgContent = mMsgContent;
        final String secText = mSecButtonText;
        final IDialogButtonOnClickListener listener = mListener;
        mContentSize = 0;
        mMsgContent = mSecButtonText = null;
        mListener = null;
        ViewUtils.runOnMain(() -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Activity activity = ButtonDialog.topActivity();
            if (activity == null) {
                return;
            }
            ButtonDialog dialog = new ButtonDialog(activity);
            ButtonDialog.setHtml(dialog.title, null);
            ButtonDialog.setHtml(dialog.msg, msgContent);
            if (contentSize > 0) {
                dialog.msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, contentSize);
            }
            ButtonDialog.setHtml(dialog.firstBtn, null);
            ButtonDialog.setHtml(dialog.secBtn, secText);
            dialog.secBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.secButtonClick();
                }
            });
            dialog.setCancelable(cancelable);
            mDialog = dialog;
            dialog.show();
        });
    }
}
