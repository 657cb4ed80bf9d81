package com.xh.common.util;

import com.xh.common.log.HLog;

/** Common handling of failed requests. */
public class HttpCallBackHandleHelper {
    private static final String TAG = "HttpCallBackHandleHelper";
    private static final HttpCallBackHandleHelper INSTANCE = new HttpCallBackHandleHelper();

    public static HttpCallBackHandleHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Logs the failure with the request it came from (httpMsg), then runs the caller's own
     * handling, if any.
     */
    public void doHandleError(int code, String msg, String httpMsg, Runnable otherHandle) {
        HLog.e(TAG, "request failed code: " + code + " msg: " + msg + " request: " + httpMsg);
        if (otherHandle != null) {
            otherHandle.run();
        }
    }

    public void showErrorToast(int code, String msg) {
        ToastUtils.showShortSafe("msg: " + msg + " code: " + code);
    }
}
