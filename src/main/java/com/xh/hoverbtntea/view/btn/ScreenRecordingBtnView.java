package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the screen recording (录屏).
 */
public class ScreenRecordingBtnView extends WordBtnView {

    public ScreenRecordingBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "录屏";
    }
}
