package com.xh.common.log;

public class OperationLogHelper {
    private static final OperationLogHelper INSTANCE = new OperationLogHelper();

    public static OperationLogHelper getInstance() {
        return INSTANCE;
    }

    /** Records the message in the operation log. */
    public void startOperationLogService(String msg) {
        ZhLog.operLogToSave(msg);
    }
}
