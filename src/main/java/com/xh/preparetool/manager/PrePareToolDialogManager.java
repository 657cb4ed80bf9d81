/*
 * Static helpers that find, open and close the single prepare-tool dialog on the current activity,
 * keyed by the fragment tag "prepare_tool_dialog". Every lookup goes through the current
 * activity's support fragment manager, so a dialog held by another activity is not found.
 */
package com.xh.preparetool.manager;

import androidx.fragment.app.Fragment;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.preparetool.ui.PrePareToolDialog;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.List;

public final class PrePareToolDialogManager {

    private static final String TAG = PrePareToolDialog.class.getSimpleName();

    /**
     * Returns null when there is no current activity or no fragment with the tag. The cast assumes
     * that tag is only ever used for PrePareToolDialog.
     */
    public final static PrePareToolDialog getPrePareToolDialog() {

        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (currentActivity == null) {
            HLog.d(TAG, "activity is must not be null!");
            return null;
        }
        Fragment mPrePareToolDialog = currentActivity.getSupportFragmentManager().findFragmentByTag("prepare_tool_dialog");
        if (mPrePareToolDialog != null) {
            return (PrePareToolDialog) mPrePareToolDialog;
        }
        return null;
    }

    /**
     * Does nothing if a fragment with the tag already exists, so repeated calls never stack
     * dialogs. initData is called before show so the dialog has its tasks when it is created.
     */
    public final static void openPrepare(List<TaskDetail> taskDetails, PrePareToolAction.PrePareToolTaskModule prePareToolTaskModule) {
        BaseActivity currentActivity = AppManager.getAppManager().currentActivity();
        if (currentActivity == null) {
            LogUtils.e(TAG, "activity is must not be null!");
            return;
        }

        Fragment mPrePareToolDialog = currentActivity.getSupportFragmentManager().findFragmentByTag("prepare_tool_dialog");
        if (mPrePareToolDialog == null) {

            PrePareToolDialog prePareToolDialog = new PrePareToolDialog();

            prePareToolDialog.initData(taskDetails, prePareToolTaskModule);

            prePareToolDialog.show(currentActivity.getSupportFragmentManager(),
                    "prepare_tool_dialog");
        }
    }


    /**
     * Dismisses only when the fragment exists and has a live dialog. dismissAllowingStateLoss also
     * works after the activity has saved its state.
     */
    public final static void closePrepare() {

        PrePareToolDialog instance = getPrePareToolDialog();
        if (instance != null && instance.getDialog() != null) {
            HLog.d(TAG, "关闭了备课工具dialog");
            instance.dismissAllowingStateLoss();
        }
    }

}
