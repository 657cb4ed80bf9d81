package com.xh.sign.stu.ui;

import com.xh.common.base.BaseDialogFragment;
import com.xh.sign_module_new.R;

/**
 * Tells the student that the sign's time has run out; the teacher ends the sign. Neither back nor
 * a tap outside closes it, only its button.
 */
public class StuSignTimeEndDialog extends BaseDialogFragment {

    @Override
    protected int getRootViewLayout() {
        return R.layout.stusign_dialog_time_end;
    }

    @Override
    protected void initView() {
        generateFindViewById(R.id.stusign_time_end_ok).setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }
}
