/*
 * Coordinates enable state between two groups: the main group from addMainMutexView and the
 * ordinary group from addMutexView, both using one shared listener. refreshStatus branches on the
 * type of the view that reported a change. Message-board and student-list views switch the
 * ordinary group by status, and crop views change nothing. For any other view, a doing button in
 * the ordinary group disables the main group.
 */
package com.xh.hoverbtntea.rule.percent;

import com.xh.common.log.HLog;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.base.OnBtnStatusHelper;
import com.xh.hoverbtntea.view.btn.CropBtnView;
import com.xh.hoverbtntea.view.btn.MessageBtnView;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描    述： 按钮之间的互斥
 */
public class BtnPercentMutexRule {
    private static final String TAG = "BtnMutexHelper";
    private List<BaseBtnView> viewList;
    /**
     * Views in this list are only switched on or off as a block and are never searched for a doing
     * view.
     */
    private List<BaseBtnView> mMainMutexViewList;

    public void addMainMutexView(BaseBtnView view) {
        HLog.d(TAG,"addMutexView: BaseBtnView: "+view);
        if (mMainMutexViewList==null){
            mMainMutexViewList=new ArrayList<>();
        }
        mMainMutexViewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    public void addMutexView(BaseBtnView view) {
        HLog.d(TAG,"addMutexView: BaseBtnView: "+view);
        if (viewList==null){
            viewList=new ArrayList<>();
        }
        viewList.add(view);
        view.addBtnStatusListener(mBtnStatusListener);
    }

    /**
     * Only touches the ordinary group; a view added with addMainMutexView keeps its listener and
     * stays in the main list.
     */
    void removeMutexView(BaseBtnView view) {
        if (viewList!=null&&view!=null){
            viewList.remove(view);
            view.removeBtnStatusListener(mBtnStatusListener);
        }
    }

    private OnBtnStatusHelper.OnBtnStatusListener mBtnStatusListener=this::refreshStatus;

    void refreshStatus(BaseBtnView.BtnStatus status, BaseBtnView currentView) {
        HLog.d(TAG,"当前开启currentView: "+currentView);
        //留言板、学生列表：仅在正常状态下启用其他按钮
        if (currentView instanceof MessageBtnView||currentView instanceof
                StudentListBtnView){
            HLog.d(TAG,"留言View");
            if (viewList!=null){
                for (BaseBtnView item:viewList){
                    item.setEnable(status==BaseBtnView.BtnStatus.NORMAL);
                }
            }
        }else if (currentView instanceof CropBtnView){//截题 不做操作
            HLog.d(TAG,"问答View 不做操作");
        }else {
            if (viewList!=null){
                BaseBtnView showView=null;
                for (BaseBtnView item:viewList){
                    if (item.isDoing()){
                        showView=item;
                        break;
                    }
                }
                // Every ordinary view is enabled again here, even those that are not doing; only
                // the main group reacts to showView. Example: ordinary [X, Y] with Y doing leaves
                // X and Y enabled and disables each main view.
                for (BaseBtnView item : viewList) {
                    item.setEnable(true);
                }
                if (mMainMutexViewList!=null){
                    for (BaseBtnView item : mMainMutexViewList) {
                        item.setEnable(showView==null);
                    }
                }

            }
        }

    }

    /**
     * Only viewList is dropped, which turns every branch of refreshStatus into a no-op until
     * addMutexView builds a new list.
     */
    public void clear() {
        HLog.d(TAG,"clear: ");
        viewList=null;
    }
}
