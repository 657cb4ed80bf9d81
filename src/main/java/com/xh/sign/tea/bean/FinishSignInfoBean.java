package com.xh.sign.tea.bean;

import com.xh.common.base.BaseResBean;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;

/**
 * The reply to ending a sign: the lesson's times as they are once the sign ended.
 */
public class FinishSignInfoBean extends BaseResBean {
    private SimpleClassDetailDataBean data;

    public SimpleClassDetailDataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "FinishSignInfoBean{code=" + getCode() + ", msg='" + getMsg() + "', data=" + data + "}";
    }
}
