package com.xh.sign.common.bean;

import com.xh.common.base.BaseResBean;

/**
 * The server's reply with the student's sign task.
 */
public class SignStateResBean extends BaseResBean {
    private SignStateInfo data;

    public SignStateInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        return super.toString() + " " + data;
    }
}
