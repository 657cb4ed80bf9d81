/*
 * Wraps the list of ChatMsg in the server's code and msg from BaseResBean; toString prints all
 * three.
 */
package com.xh.sign.tea.bean;

import com.xh.common.base.BaseResBean;

import java.util.List;

/**
 * A page of group chat messages, oldest first.
 */
public class ResChatMsgBean extends BaseResBean {
    private List<ChatMsg> data;

    public List<ChatMsg> getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ResChatMsgBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
