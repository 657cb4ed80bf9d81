package com.xh.xhcore.common.base;

/**
 * Base of the presenters. The screen attaches itself as the view when it is created and detaches
 * when it is destroyed, so mView is null once the screen is gone.
 */
public class XhBasePresenter<V> {
    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }
}
