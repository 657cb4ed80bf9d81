package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the blackboard (板书).
 */
public class BlackBoardBtnView extends WordBtnView {

    public BlackBoardBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "板书";
    }
}
