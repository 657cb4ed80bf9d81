/*
 * One shared helper. show copies and clears the pending texts and listeners on the calling thread,
 * then on the main thread asks for the previous dialog to be closed and builds a ButtonDialog with
 * the first button hidden. dissmissDialog closes the dialog currently held and forgets it.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.xh.common.util.ViewUtils;

/**
 * The one-button dialog of a failed download, over the top activity. The setters fill in the
 * next dialog; showing it uses them up. The dismiss listener runs however the dialog closes.
 */
public class DownloadSingleBtnDialogHelper {

    public interface IDialogButtonOnClickListener {
        void secButtonClick();
    }

    /**
     * The pending values are shared by every caller, so the setters and show belong together in
     * one chain.
     */
    private static final DownloadSingleBtnDialogHelper INSTANCE = new DownloadSingleBtnDialogHelper();

    private ButtonDialog mDialog;
    private String mTitle;
    private String mMsgContent;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;
    private DialogInterface.OnDismissListener mDismissListener;

    public static DownloadSingleBtnDialogHelper getInstance() {
        return INSTANCE;
    }

    public DownloadSingleBtnDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DownloadSingleBtnDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public DownloadSingleBtnDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public DownloadSingleBtnDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    public DownloadSingleBtnDialogHelper setDismissListener(DialogInterface.OnDismissListener listener) {
        mDismissListener = listener;
        return this;
    }

    public void show(boolean cancelable) {
        final String title = mTitle;
        final String msgContent = mMsgContent;
        final String secText = mSecButtonText;
        final IDialogButtonOnClickListener listener = mListener;
        final DialogInterface.OnDismissListener dismissListener = mDismissListener;
        // Cleared on the calling thread so the next show starts blank, its dismiss listener
        // included.
        mTitle = mMsgContent = mSecButtonText = null;
        mListener = null;
        mDismissListener = null;
        ViewUtils.runOnMain(() -> {
            // Replaces any dialog left open by an earlier show.
            dissmissDialog();
            Activity activity = ButtonDialog.topActivity();
            if (activity == null) {
                return;
            }
            ButtonDialog dialog = new ButtonDialog(activity);
            ButtonDialog.setHtml(dialog.title, title);
            ButtonDialog.setHtml(dialog.msg, msgContent);
            // The first button is hidden by its null text, so only the second button is used,
            // which is why the interface has secButtonClick only.
            ButtonDialog.setHtml(dialog.firstBtn, null);
            ButtonDialog.setHtml(dialog.secBtn, secText);
            dialog.secBtn.setOnClickListener(v -> {
                // Dismissing first means the dismiss listener runs on a button click too, before
                // secButtonClick.
                dialog.dismiss();
                if (listener != null) {
                    listener.secButtonClick();
                }
            });
            // A null dismiss listener simply leaves the dialog without one.
            dialog.setOnDismissListener(dismissListener);
            dialog.setCancelable(cancelable);
            mDialog = dialog;
            dialog.show();
        });
    }

    /** Closes the dialog if it is open. */
    public void dissmissDialog() {
        ViewUtils.runOnMain(() -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // The reference is dropped even when the dialog was already closed, so a later call
            // does nothing.
            mDialog = null;
        });
    }
}
