package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.xh.common.util.ViewUtils;

/**
 * A two-button dialog over the top activity. Each getInstance() is a new helper, so dialogs
 * asked for from several places (background services among them) neither share their texts nor
 * replace one another.
 */
public class CommonNewInstanceDialogHelper {

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;
    private DialogInterface.OnDismissListener mDismissListener;
    private ButtonDialog mDialog;

    public static CommonNewInstanceDialogHelper getInstance() {
        return new CommonNewInstanceDialogHelper();
    }

    public CommonNewInstanceDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonNewInstanceDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonNewInstanceDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public CommonNewInstanceDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Shows the dialog (at once on the main thread, otherwise posted to it) and returns this
     * helper, whose dismiss listener then applies to the dialog.
     */
    public CommonNewInstanceDialogHelper show(boolean cancelable) {
        ViewUtils.runOnMain(() -> {
            Activity activity = ButtonDialog.topActivity();
            if (activity == null) {
                return;
            }
            ButtonDialog dialog = new ButtonDialog(activity);
            ButtonDialog.setHtml(dialog.title, null);
            ButtonDialog.setHtml(dialog.msg, mMsgContent);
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
                    mListener.secButtonClick();
                }
            });
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(mDismissListener);
            mDialog = dialog;
            dialog.show();
        });
        return this;
    }

    /**
     * Runs however the dialog closes, a button included.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        ViewUtils.runOnMain(() -> {
            mDismissListener = listener;
            if (mDialog != null) {
                mDialog.setOnDismissListener(listener);
            }
        });
    }
}
