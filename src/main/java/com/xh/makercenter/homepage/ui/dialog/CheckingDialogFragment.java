/*
 * Shows a loading dialog with a frame animation while a course check request runs. The request
 * starts in initView, so each time the view is created a new check is issued. On success it closes
 * itself and opens a TaskCheckDialogFragment carrying the returned data. On failure it toasts,
 * logs and closes. Both cancel hooks return false, and onDismiss stops the animation.
 */
package com.xh.makercenter.homepage.ui.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseDialogFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.makercenter.homepage.bean.CourseCheckResBean;
import com.xh.makercenter.homepage.model.CourseCheckModel;
import com.xh.smartclasstch.R;

/**
 * 提示真在校验课程信息
 */
public class CheckingDialogFragment extends BaseDialogFragment {
    public static String TAG = CheckingDialogFragment.class.getSimpleName();
    private AnimationDrawable animationDrawable;

    @Override
    protected int getRootViewLayout() {
        return R.layout.dialog_checking;
    }

    @Override
    protected void initView() {
        ImageView ivLoading = generateFindViewById(R.id.iv_loading);
        // The cast requires the layout's image drawable to be an AnimationDrawable; any other
        // drawable throws ClassCastException here.
        animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();
        CourseCheckModel.getInstance().courseCheck(new CourseCheckModel.ICourseCheckCallback() {//请求课程校验
            @Override
            public void onSuc(CourseCheckResBean.CourseCheckBean data) {
                // Closes this dialog first, then shows the follow-up on whichever activity is
                // current. If there is none, the follow-up is silently not shown.
                dismiss();
                TaskCheckDialogFragment taskCheckDialogFragment = new TaskCheckDialogFragment();
                taskCheckDialogFragment.setCourseCheckBean(data);
                BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
                if (null != baseActivity)
                    taskCheckDialogFragment.show(baseActivity.getSupportFragmentManager(), "CheckingDialogFragment");
            }

            @Override
            public void onFail(int code, String s) {
                ToastUtils.showLong("课程校验失败！code:" + code + ",msg:" + s);
                HLog.d("devtag", "课程校验失败！code:" + code + ",msg:" + s);
                dismiss();
            }
        });
    }

    @Override
    protected boolean isNeedHeadView() {
        return false;
    }

    @Override
    protected void netWorkChange(boolean netCanUse, int netType) {

    }

    @Override
    protected int getDialogHeight() {
        return Utils.getPixelsFromDp(132);
    }

    @Override
    protected int getDialogWidth() {
        return Utils.getPixelsFromDp(240);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Null when dismissal happens before initView assigned the drawable.
        if (null != animationDrawable) {
            animationDrawable.stop();
        }
    }

    @Override
    protected boolean getOnCancelTouchOutside() {
        return false;
    }

    @Override
    protected boolean getOnCancelEnable() {
        return false;
    }
}
