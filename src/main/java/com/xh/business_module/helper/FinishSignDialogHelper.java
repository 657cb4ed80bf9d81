package com.xh.business_module.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.xh.common.base.AppManager;

/**
 * The dialog that ends a sign: back to the desktop (the sign ends), open the blackboard, or send
 * a prepared task. When the sign's time is up it cannot be dismissed without a choice.
 */
public class FinishSignDialogHelper {
    private static final FinishSignDialogHelper INSTANCE = new FinishSignDialogHelper();

    private AlertDialog mDialog;

    public static FinishSignDialogHelper getInstance() {
        return INSTANCE;
    }

    private FinishSignDialogHelper() {
    }

    public interface OnDialogClickListener {
        void onBackDesk();

        void onOpenBlackBoard();

        void sendPrepareTask();
    }

    /**
     * Shows the dialog over the current screen, closing one still open.
     *
     * @param isTimeOut the sign's time is up
     */
    public void showFinishDialog(boolean isTimeOut, final OnDialogClickListener listener) {
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissFinishDialog();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(isTimeOut ? "签到时间已到" : "是否结束签到")
                .setPositiveButton("返回桌面", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onBackDesk();
                    }
                })
                .setNegativeButton("打开黑板", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onOpenBlackBoard();
                    }
                })
                .setNeutralButton("发送备课任务", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.sendPrepareTask();
                    }
                })
                .setCancelable(!isTimeOut)
                .create();
        final AlertDialog shown = mDialog;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDialog == shown) {
                    mDialog = null;
                }
            }
        });
        mDialog.show();
    }

    /**
     * Closes the dialog, if open, as the screen that asked for it goes away.
     */
    public void dismissFinishDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
