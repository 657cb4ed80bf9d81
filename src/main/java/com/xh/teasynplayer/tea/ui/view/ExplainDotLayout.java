/*
 * Dot layout with no views of its own: on show it toasts that recording is on, except in preview,
 * and then confirms recording through the base class.
 */
package com.xh.teasynplayer.tea.ui.view;

import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer_module.R;

public class ExplainDotLayout extends BaseDotLayout {

    private static String TAG = ExplainDotLayout.class.getSimpleName();


    @Override
    protected int initLayout() {
        return R.layout.layout_explain_dot;
    }

    @Override
    protected void initView() {

    }

    @Override
    public void show(int offset, int max, MarkpointRes markpointRes, int index) {
        super.show(offset, max, markpointRes, index);
        if (!isPreview()) {
            ToastUtils.showLongSafe("录音功能已开启");
        }
        // Recording is confirmed straight away in preview as well; only the toast is skipped
        // there.
        onConfirmRecord();
    }

    @Override
    protected String getTag() {
        return TAG;
    }

}
