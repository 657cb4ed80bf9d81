package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the quick answer (抢答).
 */
public class QuickBtnView extends WordBtnView {

    public QuickBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "抢答";
    }
}
