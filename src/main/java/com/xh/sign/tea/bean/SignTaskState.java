package com.xh.sign.tea.bean;

/**
 * Whether a sign task is still going on (the server's isFinish).
 */
public enum SignTaskState {
    UN_FINISH(0), FINISH(1);

    private final int code;

    SignTaskState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
