package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the quick choice (选择).
 */
public class QuickChoiceBtnView extends WordBtnView {

    public QuickChoiceBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "选择";
    }
}
