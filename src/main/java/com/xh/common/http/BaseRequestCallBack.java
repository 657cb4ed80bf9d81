package com.xh.common.http;

/**
 * The callback of {@code HttpBusinessBaseReq}: the reply parsed into T (the raw text when T is
 * String) arrives at successCallBack, a failed status or a network or parse failure at
 * failedCallBack, both on the main thread. getHttpMsg describes the exchange for error reports.
 */
public abstract class BaseRequestCallBack<T> implements RequestCallBack<T> {

    private String httpMsg = "";

    public String getHttpMsg() {
        return httpMsg;
    }

    public void setHttpMsg(String httpMsg) {
        this.httpMsg = httpMsg;
    }
}
