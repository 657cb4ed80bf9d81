package com.xh.handwritingtool;

import android.widget.FrameLayout;

import com.xh.common.base.BaseActivity;
import com.xh.xhcore.common.base.XhBasePresenter;

/**
 * A plain screen to host the hand tools on, standing in for the classroom screen: its content is
 * an empty frame.
 */
public class HostActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(new FrameLayout(this));
    }

    @Override
    public void initView() {
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
