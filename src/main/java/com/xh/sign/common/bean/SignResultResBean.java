package com.xh.sign.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * The server's reply to a student's sign.
 */
public class SignResultResBean extends BaseResBean {
    private SignResultInfo data;

    public SignResultInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " " + data;
    }
}
