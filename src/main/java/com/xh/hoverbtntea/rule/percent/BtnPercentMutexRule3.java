/*
 * Greys out the other registered buttons when one of them reports a with-material close or hide
 * status, leaving only the reporting view enabled. Every other status leaves enable states
 * untouched, so nothing in this class turns the other buttons back on.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 按钮之间的互斥
 */
public class BtnPercentMutexRule3 {
    private static final String TAG = "BtnMutexHelper3";
    private List<BaseBtnView> viewList;

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG, "addMutexView: BaseBtnView: " + view);
        if (viewList == null) {
            viewList = new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    public void removeMutexView(BaseBtnView view) {
        if (viewList != null && view != null) {
            viewList.remove(view);
            view.removeBtnStatusListener(mBtnStatusListener);
        }
    }

    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener = this::refreshStatus;

    private void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        if (viewList != null) {
            if (status == BaseBtnView.BtnStatus.CLOSE_WITH_MATERIAL ||
                    status == BaseBtnView.BtnStatus.HIDE_WITH_MATERIAL) {
                HLog.d(TAG, "自动打点带材料情况，其他按钮均置灰");
                for (BaseBtnView item : viewList) {
                    // Compares by reference: if view is not in the list, every item gets disabled.
                    item.setEnable(view == item);
                }
            }
        }
    }

    /**
     * After this, refreshStatus does nothing, since it requires a non-null list.
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
