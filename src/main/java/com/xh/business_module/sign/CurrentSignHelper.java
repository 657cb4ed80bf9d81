package com.xh.business_module.sign;

import android.text.TextUtils;

/**
 * The sign task whose teacher screen is open: recorded before the screen opens, forgotten when
 * it closes, so the same sign does not open twice.
 */
public class CurrentSignHelper {
    private static final CurrentSignHelper INSTANCE = new CurrentSignHelper();

    private volatile String mTaskId;

    public static CurrentSignHelper getInstance() {
        return INSTANCE;
    }

    private CurrentSignHelper() {
    }

    /**
     * False when the screen of this sign task is open already.
     */
    public boolean isJumpToSign(String taskId) {
        return !TextUtils.equals(mTaskId, taskId);
    }

    public void setTaskId(String taskId) {
        mTaskId = taskId;
    }

    public void clear() {
        mTaskId = null;
    }
}
