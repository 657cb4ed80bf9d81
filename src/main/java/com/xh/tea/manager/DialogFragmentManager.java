package com.xh.tea.manager;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.dialog.ImagePreViewDialog;

/**
 * Opens the teacher's dialogs over the current screen.
 */
public class DialogFragmentManager {
    private static final DialogFragmentManager INSTANCE = new DialogFragmentManager();

    public static DialogFragmentManager getInstance() {
        return INSTANCE;
    }

    private DialogFragmentManager() {
    }

    /**
     * Shows a sign photo (see ImagePreViewDialog); null when no screen is open.
     */
    public ImagePreViewDialog showImagePreViewDialog(String url, boolean canShield, String taskId, boolean showPic, int userId) {
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ImagePreViewDialog dialog = ImagePreViewDialog.newInstance(url, canShield, taskId, showPic, userId);
        dialog.show(activity.getSupportFragmentManager(), "image_preview_dialog");
        return dialog;
    }
}
