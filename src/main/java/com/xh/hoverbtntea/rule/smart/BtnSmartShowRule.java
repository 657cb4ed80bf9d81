package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows or hides its buttons together (1 class, 3 the bar's body, 4 sync, 5 cloud students). A
 * button held by several rules shows only while none of them hides it. A rule shows its buttons
 * until it is told otherwise.
 */
public class BtnSmartShowRule {
    private final int mType;
    private final List<BaseBtnView> mViewList = new ArrayList<>();
    private boolean mIsShow = true;

    public BtnSmartShowRule(int type) {
        mType = type;
    }

    public void addBtnView(BaseBtnView view) {
        mViewList.add(view);
        view.setShow(mType, mIsShow);
    }

    public void setIsShow(boolean isShow) {
        mIsShow = isShow;
        for (BaseBtnView view : mViewList) {
            view.setShow(mType, isShow);
        }
    }
}
