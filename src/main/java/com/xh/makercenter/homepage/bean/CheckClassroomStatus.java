package com.xh.makercenter.homepage.bean;

import com.xh.common.base.BaseResBean;

/**
 * Reply of the check-status request: the course's check status.
 */
public class CheckClassroomStatus extends BaseResBean {

    private int data;

    public int getData() {
        return data;
    }
}
