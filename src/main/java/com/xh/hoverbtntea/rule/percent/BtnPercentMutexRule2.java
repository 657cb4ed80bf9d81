/*
 * Applies one-active-button exclusion to the registered views, but only when the view that
 * reported a status change is a message-board, prepare, crop or student-list button; changes from
 * any other view are ignored. All registered views share one listener, so each accepted change
 * triggers a full pass over the list.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 按钮之间的互斥
 */
public class BtnPercentMutexRule2 {
    private static final String TAG = "BtnMutexHelper2";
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

    /**
     * The reported status is only logged; the decision depends on the reporting view's type and on
     * which view isDoing.
     */
    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {
        if (currentView instanceof MessageBtnView || currentView instanceof PrepareBtnView
                || currentView instanceof CropBtnView || currentView instanceof
                StudentListBtnView) {
            if (viewList != null) {
                BaseBtnView showView = null;
                for (BaseBtnView item : viewList) {
                    if (item.isDoing()) {
                        showView = item;
                        break;
                    }
                }
                HLog.d(TAG, "refreshStatus: showView: " + showView + " viewList：" +
                        viewList+" status: "+status);
                // With no doing view every view is enabled; otherwise only the first doing view
                // found above stays enabled. For example, list [A, B, C] with C doing disables A
                // and B.
                for (BaseBtnView item : viewList) {
                    boolean isEnable = showView == null || item == showView;
                    item.setEnable(isEnable);
                }
            }
        }
    }

    /**
     * Nulling the list makes refreshStatus do nothing until addMutexView starts a new list.
     */
    public void clear() {
        HLog.d(TAG, "clear: ");
        viewList = null;
    }
}
