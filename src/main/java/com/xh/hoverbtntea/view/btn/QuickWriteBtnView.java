package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the quick write (速写).
 */
public class QuickWriteBtnView extends WordBtnView {

    public QuickWriteBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "速写";
    }
}
