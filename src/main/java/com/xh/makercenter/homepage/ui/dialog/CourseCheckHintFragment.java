/*
 * Shows the course check standards from a fixed layout, with no header, no view setup and no
 * network handling.
 */
package com.xh.makercenter.homepage.ui.dialog;

import com.xh.common.base.BaseDialogFragment;
import com.xh.smartclasstch.R;

/**
 * Dialog:课程校验标准
 */
public class CourseCheckHintFragment extends BaseDialogFragment {
    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_coursecheck_hint;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean netCanUse, int netType) {

    }
}
