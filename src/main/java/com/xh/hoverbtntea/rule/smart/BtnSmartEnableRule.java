package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool buttons of the bar, whose enabling the mutex rule decides: clearAll lets each of them
 * go of what it registered (its module listeners) when the bar is taken down.
 */
public class BtnSmartEnableRule {
    private final List<BaseBtnView> mViewList = new ArrayList<>();

    public void addBtnView(BaseBtnView view) {
        mViewList.add(view);
    }

    public void clearAll() {
        for (BaseBtnView view : mViewList) {
            view.clearAll();
        }
        mViewList.clear();
    }
}
