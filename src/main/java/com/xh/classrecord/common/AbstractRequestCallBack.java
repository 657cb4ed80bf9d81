/*
 * Adapts BaseRequestCallBack. Its final successCallBack and failedCallBack pass their arguments
 * unchanged to onSuccess and onFailure, so subclasses implement only those two.
 */
package com.xh.classrecord.common;

import com.xh.common.http.BaseRequestCallBack;

/**
 * A request callback under the names onSuccess and onFailure.
 */
public abstract class AbstractRequestCallBack<T> extends BaseRequestCallBack<T> {

    public abstract void onSuccess(T response);

    public abstract void onFailure(int code, String msg);

    @Override
    public final void successCallBack(T t) {
        onSuccess(t);
    }

    @Override
    public final void failedCallBack(int code, String msg) {
        onFailure(code, msg);
    }
}
