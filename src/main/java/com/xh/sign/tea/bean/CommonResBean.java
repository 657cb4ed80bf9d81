package com.xh.sign.tea.bean;

import com.xh.common.base.BaseResBean;

/**
 * The server's reply to the sign task requests; data is the task with its roster where the reply
 * carries one.
 */
public class CommonResBean extends BaseResBean {
    private SignStuListResBean data;

    public SignStuListResBean getData() {
        return data;
    }
}
