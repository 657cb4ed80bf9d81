/*
 * Holds at most one ProgressDialog in mDialog; both calls do their work through runOnMain, so the
 * field is only read and written on the main thread.
 */
package com.xh.common.service;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.format.Formatter;

import com.xh.business_module.R;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ViewUtils;

/**
 * The dialog shown over the top activity while a courseware file downloads, with the file's size.
 * Both calls may come from any thread.
 */
public class PrepareTaskDownLoadDialogHelper {

    private static final PrepareTaskDownLoadDialogHelper INSTANCE = new PrepareTaskDownLoadDialogHelper();

    private ProgressDialog mDialog;

    public static PrepareTaskDownLoadDialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * @param totalSize the file's size in bytes, if known
     */
    public void showDownLoadDialog(int... totalSize) {
        ViewUtils.runOnMain(() -> {
            // Already on the main thread here, so runOnMain runs the dismissal at once and the old
            // dialog is gone before the new one is made.
            dissmisDownLoadDialog();
            Activity activity = ContextMessage.getTopActivity();
            // With no live activity to host it, no dialog is shown and mDialog stays null.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // A size of zero or less, or no size passed, gives the message without a size.
            String msg = totalSize.length > 0 && totalSize[0] > 0
                    ? activity.getString(R.string.upload_courseware_downloading_size, Formatter.formatShortFileSize(activity, totalSize[0]))
                    : activity.getString(R.string.upload_courseware_downloading);
            mDialog = new ProgressDialog(activity);
            mDialog.setIndeterminate(true);
            mDialog.setMessage(msg);
            mDialog.setCancelable(false);
            mDialog.show();
        });
    }

    public void dissmisDownLoadDialog() {
        ViewUtils.runOnMain(() -> {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        });
    }
}
