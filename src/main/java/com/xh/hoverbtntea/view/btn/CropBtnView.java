package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the question crop (截题).
 */
public class CropBtnView extends WordBtnView {

    public CropBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "截题";
    }
}
