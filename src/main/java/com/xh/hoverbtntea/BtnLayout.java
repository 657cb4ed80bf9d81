package com.xh.hoverbtntea;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.smartclasstch.R;

/**
 * The teacher's floating button bar: the buttons one under the other. A button is built (init)
 * when it is added; refreshBtn shows the buttons that are valid now.
 */
public class BtnLayout extends LinearLayout {

    public BtnLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.hoverbtn_layout_bg);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof BaseBtnView && !((BaseBtnView) child).isInit()) {
            ((BaseBtnView) child).init(getContext());
            ((BaseBtnView) child).refreshValid();
        }
    }

    public void refreshBtn() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BaseBtnView) {
                ((BaseBtnView) child).refreshValid();
            }
        }
    }
}
