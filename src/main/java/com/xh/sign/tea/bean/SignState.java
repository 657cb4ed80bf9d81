package com.xh.sign.tea.bean;

/**
 * Whether a student has signed (the isSign of StudentSignInfo, which is also its row type).
 */
public enum SignState {
    UN_SIGN_STATE(StudentSignInfo.SIGN_STATUS_NOT_SIGNED), SIGNED_STATE(StudentSignInfo.SIGN_STATUS_SIGNED);

    private final int code;

    SignState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
