package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the prepared tasks (备课).
 */
public class PrepareBtnView extends WordBtnView {

    public PrepareBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "备课";
    }
}
