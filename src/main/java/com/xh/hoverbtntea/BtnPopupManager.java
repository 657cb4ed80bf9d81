package com.xh.hoverbtntea;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.hoverbtntea.rule.BaseBtnLayoutHelper;
import com.xh.hoverbtntea.rule.smart.BtnSmartLayoutHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.studentlist.StudentListModuleManager;

import frame.utils.ViewUtil;

/**
 * The teacher's floating buttons on the classroom screen: init puts the button bar (BtnLayout)
 * at the screen's right edge, above the screen's panels, with the smart classroom's buttons and
 * rules (BtnSmartLayoutHelper); clear closes the tool going on and takes the bar down.
 */
public class BtnPopupManager {

    private static final BtnPopupManager INSTANCE = new BtnPopupManager();

    private BtnLayout mBtnLayout;
    private BaseBtnLayoutHelper mBtnLayoutHelper;

    public static BtnPopupManager getInstance() {
        return INSTANCE;
    }

    private BtnPopupManager() {
    }

    public void init(Activity activity) {
        clear();
        StudentListModuleManager.getInstance().teaInit();
        mBtnLayout = new BtnLayout(activity);
        mBtnLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        ViewUtil.addView((ViewGroup) activity.findViewById(android.R.id.content), mBtnLayout, ViewUtil.ViewLevel.HIGH_3);
        mBtnLayoutHelper = new BtnSmartLayoutHelper(activity, mBtnLayout);
        refreshBtn();
    }

    /**
     * Shows the buttons that are valid now.
     */
    public void refreshBtn() {
        if (mBtnLayout != null) {
            mBtnLayout.refreshBtn();
        }
    }

    public void clear() {
        if (mBtnLayoutHelper != null) {
            BaseBtnView doing = mBtnLayoutHelper.getDoingBtnView();
            if (doing != null) {
                doing.forceClose(true);
            }
            mBtnLayoutHelper.clearAll();
            mBtnLayoutHelper = null;
        }
        ViewUtil.removeFromParent(mBtnLayout);
        mBtnLayout = null;
    }
}
