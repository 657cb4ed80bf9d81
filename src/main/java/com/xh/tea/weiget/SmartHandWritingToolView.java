/*
 * Hand-writing tool view that keeps a floating tool layout in step with itself. On request it adds
 * the layout once to the current activity's content view, sizes it to wrap its content and resets
 * the shared position percentages. A message later it lays the layout out and sets its visibility
 * from checkIsVisibility, which subclasses can override. setVisibility mirrors each visibility
 * change onto the layout, and button list changes re-run its layout.
 */
package com.xh.tea.weiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.handwritingtool.weiget.HandWritingToolView;
import com.xh.handwritingtool.weiget.HandwritingToolFloatLayout;

import frame.utils.ViewUtil;

/**
 * @Description: 用于所有 教师端 学生端 包含服务端操作的手写控件，可根据微信推广进行动态控制显示状态
 */
public class SmartHandWritingToolView extends HandWritingToolView {

    public SmartHandWritingToolView(Context context) {
        // The QR-code flag from ScreenConfig goes to the parent constructor, and the simple orange
        // colour option is shown only when RoleJudgmentHelper reports isBaiFenYunApp.
        super(context, ScreenConfig.isShowWxQrCode());
        //包含简单配色功能
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs) {
        super(context, attrs, ScreenConfig.isShowWxQrCode());
        //包含简单配色功能
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    public SmartHandWritingToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, ScreenConfig.isShowWxQrCode());
        //包含简单配色功能
        setSimpleOrangeColorIsShow(RoleJudgmentHelper.getInstance().isBaiFenYunApp());
    }

    /**
     * 同步设置悬浮工具的显示状态
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        HLog.d(TAG, "setVisibility: " + this + " visibility=" + visibility);
        // The floating layout is a separate view, so it has to be shown and hidden explicitly
        // alongside this one.
        if (mConvertView instanceof HandwritingToolFloatLayout) {
            mConvertView.setVisibility(visibility);
        }
    }

    private static final String TAG = SmartHandWritingToolView.class.getSimpleName();

    @Override
    protected void addFloatHandWritingToolView() {
        final BaseActivity baseActivity = AppManager.getAppManager().currentActivity();
        if (baseActivity == null) {
            return;
        }
        final ViewGroup contentView = (ViewGroup) baseActivity.getContentView();
        if (contentView != null) {
            // Posting defers the work to the UI thread after pending messages; the activity was
            // captured once, before posting.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (mConvertView instanceof HandwritingToolFloatLayout) {
                        final HandwritingToolFloatLayout constraintLayout = ((HandwritingToolFloatLayout) mConvertView);
                        // A layout that already has a parent is left alone, so repeated calls add
                        // it only once; after removeFloatHandWritingToolView it can be added
                        // again.
                        if (constraintLayout.getParent() == null) {
                            //注意顺序 添加控件 设置位置
                            ViewUtil.addView(contentView, constraintLayout, ViewUtil.ViewLevel.HIGH_3);
                            // The layout params are read after the add, so the width and height
                            // changed here are the ones the layout holds inside the content view.
                            constraintLayout.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                            constraintLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            constraintLayout.setLayoutParams(constraintLayout.getLayoutParams());
                            // These are static, so resetting them to 1 affects every floating
                            // layout, not only this one.
                            HandwritingToolFloatLayout.curPercentX = 1;
                            HandwritingToolFloatLayout.curPercentY = 1;
                            // Posted again so that positioning and the visibility check run on a
                            // later message, after the add above.
                            constraintLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    constraintLayout.upLayout(baseActivity);
                                    //按检查结果设置悬浮工具的显示状态
                                    int isVisibility = checkIsVisibility(SmartHandWritingToolView.this);
                                    HLog.d(TAG, "run: isVisibility=" + isVisibility);
                                    constraintLayout.setVisibility(isVisibility);
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public void removeFloatHandWritingToolView() {
        ViewUtil.removeFromParent(mConvertView);
    }

    /**
     * 注意：子类重写此方法 改变 子View 的显示状态才会生效 默认取自身的显示状态
     */
    protected int checkIsVisibility(View layout) {
        return layout.getVisibility();
    }

    @Override
    protected void addOrRemoveButtonFromList(boolean isAdd, int drawableId, int position) {
        super.addOrRemoveButtonFromList(isAdd, drawableId, position);
        // Re-positions the floating layout on a later message once the button list has changed,
        // using whichever activity is current at that time.
        mConvertView.post(new Runnable() {
            @Override
            public void run() {
                if (mConvertView instanceof HandwritingToolFloatLayout) {
                    ((HandwritingToolFloatLayout) mConvertView).upLayout(AppManager.getAppManager().currentActivity());
                    HLog.d(TAG, "run: 重置悬浮手写控件工具的位置。。");
                }
            }
        });
    }
}
