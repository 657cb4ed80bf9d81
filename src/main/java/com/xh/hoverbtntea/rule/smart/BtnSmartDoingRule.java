package com.xh.hoverbtntea.rule.smart;

import com.xh.hoverbtntea.view.base.BaseBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which of its buttons has its tool going on: the first added that is doing.
 */
public class BtnSmartDoingRule {
    private final List<BaseBtnView> mCheckedList = new ArrayList<>();

    public void addCheckedView(BaseBtnView view) {
        mCheckedList.add(view);
    }

    public BaseBtnView getDoingBtnView() {
        for (BaseBtnView view : mCheckedList) {
            if (view.isDoing()) {
                return view;
            }
        }
        return null;
    }
}
