/*
 * One shared helper holds the progress dialog and the button dialog. The setters store pending
 * texts and a listener; showDialog copies and clears them on the calling thread, then builds a
 * ButtonDialog on the main thread through ViewUtils.runOnMain. Dialog fields are read and written
 * only inside those main-thread runnables. At most one progress dialog is kept at a time.
 */
package com.xh.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.xh.common.util.ViewUtils;
import com.xh.smartclasstch.R;

/**
 * The app's progress dialog and its one- or two-button dialog, shown over the top activity. The
 * setters fill in the next dialog; showing it uses them up. A new button dialog replaces the one
 * still open. Every call may come from any thread.
 */
public class CommonDialogHelper {

    public interface IDialogButtonOnClickListener {
        void firstButtonClick();

        void secButtonClick();
    }

    /**
     * Every caller shares the pending texts, so a chain of setters followed by show should not be
     * interleaved with another caller's chain.
     */
    private static final CommonDialogHelper INSTANCE = new CommonDialogHelper();

    private Dialog mProgressDialog;
    private ButtonDialog mDialog;
    private String mTitle;
    private String mMsgContent;
    private String mFirstButtonText;
    private String mSecButtonText;
    private IDialogButtonOnClickListener mListener;

    public static CommonDialogHelper getInstance() {
        return INSTANCE;
    }

    public void showProgress() {
        showProgress(false);
    }

    /** Shows the progress dialog, unless it is showing already. */
    public void showProgress(boolean cancelable) {
        ViewUtils.runOnMain(() -> {
            // When a progress dialog is already showing, only its cancelable flag is updated; no
            // second dialog is stacked over it.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.setCancelable(cancelable);
                return;
            }
            Activity activity = ButtonDialog.topActivity();
            // With no usable top activity the request is dropped, and a later hideProgress then
            // has nothing to close.
            if (activity == null) {
                return;
            }
            mProgressDialog = new Dialog(activity);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(R.layout.common_dialog_progress);
            mProgressDialog.setCancelable(cancelable);
            // A touch outside never closes it, even when it is cancelable; only the back key can,
            // and only when cancelable is true.
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();
        });
    }

    public void hideProgress() {
        ViewUtils.runOnMain(() -> {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // Cleared even if the dialog was already closed, for example by the back key, so the
            // next showProgress builds a fresh dialog.
            mProgressDialog = null;
        });
    }

    public CommonDialogHelper setTitle(String title) {
        mTitle = title;
        return this;
    }

    public CommonDialogHelper setMsgContent(String msgContent) {
        mMsgContent = msgContent;
        return this;
    }

    public CommonDialogHelper setFirstButtonText(String text) {
        mFirstButtonText = text;
        return this;
    }

    public CommonDialogHelper setSecButtonText(String text) {
        mSecButtonText = text;
        return this;
    }

    public CommonDialogHelper setCallBackListener(IDialogButtonOnClickListener listener) {
        mListener = listener;
        return this;
    }

    /** The dialog with both buttons. */
    public void show() {
        showDialog(true, 0, true);
    }

    /** The dialog with the first button only. */
    public void showSingleDialog() {
        showSingleDialog(true);
    }

    public void showSingleDialog(boolean cancelable) {
        showDialog(false, 0, cancelable);
    }

    /** The dialog with the first button only, width pixels wide. */
    public void showSingleDialog(int width, boolean cancelable) {
        showDialog(false, width, cancelable);
    }

    private void showDialog(boolean twoButtons, int width, boolean cancelable) {
        // The pending values are captured before the runnable is posted, so setters called right
        // after show apply to the next dialog and not to this one.
        final String title = mTitle;
        final String msgContent = mMsgContent;
        final String firstText = mFirstButtonText;
        // The single-button forms pass null here, which makes setHtml hide the second button.
        final String secText = twoButtons ? mSecButtonText : null;
        final IDialogButtonOnClickListener listener = mListener;
        // Cleared even when no dialog ends up shown, so a dropped dialog's texts never leak into
        // the next one.
        mTitle = mMsgContent = mFirstButtonText = mSecButtonText = null;
        mListener = null;
        ViewUtils.runOnMain(() -> {
            // The old dialog is closed before the activity check, so with no top activity the old
            // dialog closes and no new one opens.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            Activity activity = ButtonDialog.topActivity();
            if (activity == null) {
                return;
            }
            ButtonDialog dialog = new ButtonDialog(activity);
            ButtonDialog.setHtml(dialog.title, title);
            ButtonDialog.setHtml(dialog.msg, msgContent);
            ButtonDialog.setHtml(dialog.firstBtn, firstText);
            ButtonDialog.setHtml(dialog.secBtn, secText);
            // Dismissing before the callback lets the listener open another dialog through this
            // helper without that new dialog being closed.
            dialog.firstBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.firstButtonClick();
                }
            });
            dialog.secBtn.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.secButtonClick();
                }
            });
            dialog.setCancelable(cancelable);
            // A width of 0 or below keeps the width from the layout.
            if (width > 0) {
                dialog.setWidth(width);
            }
            // Kept so the next showDialog can replace it; after a button closes it the reference
            // stays, but isShowing is then false.
            mDialog = dialog;
            dialog.show();
        });
    }
}
