/*
 * Binds one bar button to the quick choice module: init registers a state listener with
 * QuickChoiceTeaModuleManager and a click handler, and clearAll removes that listener. Clicks only
 * send requests. The button's status changes only when the module reports a state back through the
 * listener, and each setStatus call also informs this button's own status listeners.
 */
package com.xh.hoverbtntea.view.btn;

import android.content.Context;

import com.xh.business_module.arouter.OnQuickChoiceStateListener;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.moduleconfig.quickchoice.QuickChoiceTeaModuleManager;
import com.xh.quickchoice.tea.manager.TeaQuickChoiceManager;

/**
 * The floating button of the quick choice (选择): a click starts the quick choice, closes it
 * while it is open, or shows it again once hidden. The button follows the quick choice's state
 * (OnQuickChoiceStateListener: 1 not started, 2 started, 3 hidden), not the click itself.
 */
public class QuickChoiceBtnView extends WordBtnView {

    /**
     * Kept in a field so that the instance registered in init is the same one clearAll removes.
     * Any reported state other than started or hidden falls through to NORMAL.
     */
    private final OnQuickChoiceStateListener mStateListener = status -> {
        if (status == TeaQuickChoiceManager.STATUS_STARTED) {
            setStatus(BaseBtnView.BtnStatus.CLOSE, true);
        } else if (status == TeaQuickChoiceManager.STATUS_HIDDEN) {
            // The hidden state is the only one applied without the fade (isAnim false).
            setStatus(BaseBtnView.BtnStatus.HIDE, false);
        } else {
            setStatus(BaseBtnView.BtnStatus.NORMAL, true);
        }
    };

    public QuickChoiceBtnView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // Every state reported from this point on reaches setStatus through mStateListener.
        QuickChoiceTeaModuleManager.getInstance().addOnQuickChoiceStateListener(mStateListener);
        setOnClickListener(v -> {
            if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
                return;
            }
            // The request is chosen from the status the listener last set: NORMAL starts, CLOSE
            // closes, and HIDE or either with-material status asks to show again.
            switch (getStatus()) {
                case NORMAL:
                    QuickChoiceTeaModuleManager.getInstance().requestToStart();
                    break;
                case CLOSE:
                    QuickChoiceTeaModuleManager.getInstance().requestToClose();
                    break;
                default:
                    QuickChoiceTeaModuleManager.getInstance().requestToShow();
                    break;
            }
        });
    }

    @Override
    public void clearAll() {
        QuickChoiceTeaModuleManager.getInstance().removeQuickChoiceStateListener(mStateListener);
    }

    @Override
    public void forceClose(boolean isFinish) {
        // The same force close request is sent with false whether or not isFinish is set.
        QuickChoiceTeaModuleManager.getInstance().requestForceToClose(false);
    }

    @Override
    public String getDescribe() {
        return "选择";
    }
}
