package com.xh.common.dialog;

import android.app.Activity;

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

    public void show(boolean cancelable) {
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
            dialog.show();
        });
    }
}
