package com.xh.hoverbtntea.view.btn;

import android.content.Context;

/**
 * The floating button of the message board (留言).
 */
public class MessageBtnView extends WordBtnView {

    public MessageBtnView(Context context) {
        super(context);
    }

    @Override
    public String getDescribe() {
        return "留言";
    }
}
