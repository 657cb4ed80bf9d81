/*
 * Keeps a group of buttons mutually exclusive. Every view registered through addMutexView gets the
 * shared listener, so a status change on any of them re-runs refreshStatus over the whole group.
 * While one view reports isDoing, only that view stays enabled; otherwise all are enabled, and the
 * result is posted through ContextMessage.
 */
package com.xh.hoverbtntea.rule.online;

import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 按钮之间的互斥
 */
public class BtnOnlineMutexRule {
    private static final String TAG = "BtnMutexHelper";
    private List<BaseBtnView> viewList;

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG,"addMutexView: BaseBtnView: "+view);
        if (viewList==null){
            viewList=new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    void removeMutexView(BaseBtnView view) {
        if (viewList!=null&&view!=null){
            viewList.remove(view);
            view.removeBtnStatusListener(mBtnStatusListener);
        }
    }

    /**
     * Created once per instance, so addMutexView and removeMutexView pass the same listener object
     * and removal can match it.
     */
    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener=this::refreshStatus;

    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView view) {
        if (viewList!=null){
            BaseBtnView showView=null;
            // Only the first doing view in list order counts: with A, B, C where B is doing, B
            // stays enabled and A and C are disabled.
            for (BaseBtnView item:viewList){
                if (item.isDoing()){
                    showView=item;
                    break;
                }
            }
            HLog.d(TAG,"当前开启showView: "+showView);
            for (BaseBtnView item:viewList){
                item.setEnable(showView==null||item==showView);
            }
            ContextMessage.sendMsg("action_open_tool_or_not",showView!=null);
        }
    }

    public void clear() {
        HLog.d(TAG,"clear: ");
        viewList=null;
    }
}
