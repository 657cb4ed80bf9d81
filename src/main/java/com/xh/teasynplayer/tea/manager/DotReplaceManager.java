/*
 * Drives the markpoint replace screen. show creates a DotReplaceLayout for one task, and the
 * layout calls back here when the user inserts or deletes markpoints or takes a screenshot.
 * Inserts go out as one batch replace request through DotReplaceTask, deletes go one at a time
 * through DotTask, and screenshots are uploaded before their online URL is handed back to the
 * layout. A progress indicator is shown during requests and hidden in the callbacks. Results are
 * routed to the layout stored by the latest show call.
 */
package com.xh.teasynplayer.tea.manager;

import com.xh.comm.manager.UploadFileManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.DotReplaceReq;
import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.bean.ReplaceMarkpointRes;
import com.xh.teasynplayer.tea.model.task.DotReplaceTask;
import com.xh.teasynplayer.tea.model.task.DotTask;
import com.xh.teasynplayer.tea.ui.view.DotReplaceLayout;

import java.util.ArrayList;
import java.util.List;

public class DotReplaceManager implements MakerCenterManager.IDotReplace, DotTask.DeleteDotListener {

    private static String TAG = DotReplaceManager.class.getSimpleName();

    /**
     * The layout from the latest show call; every callback routes its result to it.
     */
    DotReplaceLayout mDotReplaceLayout;
    /**
     * The task id from the latest show call, used by both replace and delete requests.
     */
    private String mTaskId;
    int duration;

    /**
     * Holder class: the instance is created when getInstance first loads this nested class.
     */
    private static class DotReplaceManagerHolder {
        private static DotReplaceManager INSTANCE = new DotReplaceManager();
    }

    public static DotReplaceManager getInstance() {

        return DotReplaceManagerHolder.INSTANCE;
    }

    @Override
    public void show(String taskId, List<MarkpointRes> markpointInfos, int selectPosition, int videoDuration, final MakerCenterManager.OnDotReplaceListener onDotReplaceListener) {
        // Each call overwrites the task id and builds a new layout, so only the most recent screen
        // receives callbacks.
        mTaskId = taskId;
        duration = videoDuration;
        mDotReplaceLayout = new DotReplaceLayout();
        mDotReplaceLayout.setOnInsertListener(mOnInsertListener);
        mDotReplaceLayout.show(markpointInfos, selectPosition, videoDuration, onDotReplaceListener);
    }

    DotReplaceLayout.OnInsertListener mOnInsertListener = new DotReplaceLayout.OnInsertListener() {
        @Override
        public void onInsertDot(List<ReplaceMarkpointRes> replaceMarkpointResList) {
            CommonDialogHelper.getInstance().showProgress();
            final List<MarkpointRes> reqList = new ArrayList<>();
            // Only entries marked for insertion are sent. For each one, the screenshot URL and
            // offset are copied onto the object returned by getMarkpointRes, its use type is set
            // to 0, and its attachment list is copied into the request list field.
            for (ReplaceMarkpointRes replaceMR : replaceMarkpointResList) {
                if (replaceMR.isInsert()) {
                    final MarkpointRes markpointRes = replaceMR.getMarkpointRes();
                    markpointRes.setBackgroundUrl(replaceMR.getImgUrl());
                    markpointRes.setOffset(replaceMR.getOffset());
                    markpointRes.setUseType(0);
                    markpointRes.setCwpMarkAttacthmentReqList(markpointRes.getCwpMarkAttacthmentResList());
                    reqList.add(markpointRes);
                }
            }
            // The replace request is sent with an empty event id.
            String eventId = "";
            DotReplaceTask.replaceDot(mTaskId, eventId, new DotReplaceReq(reqList), mOnReplaceDotListener);
        }

        @Override
        public void onDeleteDot(MarkpointRes markpointRes) {
            CommonDialogHelper.getInstance().showProgress(false);
            // The result comes back through onDeleteDotSuccess or onDeleteDotFailed on this
            // manager.
            DotTask.deleteDot(mTaskId, markpointRes.getCwpMarkpointId(), markpointRes.getOffset(), DotReplaceManager.this);
        }
    };

    @Override
    public void onDeleteDotSuccess(String cmpId) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mDotReplaceLayout != null) {
            // cmpId tells the layout which dot to remove.
            mDotReplaceLayout.deleteDot(cmpId);
        }
    }

    @Override
    public void onDeleteDotFailed(int errorCode, String message) {
        ToastUtils.showLong("删除打点失败: " + message);
        CommonDialogHelper.getInstance().hideProgress();
    }

    DotReplaceTask.OnReplaceDotListener mOnReplaceDotListener = new DotReplaceTask.OnReplaceDotListener() {
        @Override
        public void onSuccess() {
            CommonDialogHelper.getInstance().hideProgress();
            if(mDotReplaceLayout != null){
                // After a successful replace, true is passed to closeDotReplace; on failure the
                // layout stays open.
                mDotReplaceLayout.closeDotReplace(true);
            }
            ToastUtils.showShort("插入打点成功");
        }

        @Override
        public void onFailed(int code, String msg) {
            CommonDialogHelper.getInstance().hideProgress();
            ToastUtils.showShort("插入打点失败");
        }
    };

    @Override
    public void screenShotSuccess(String fileLocalPath, String cwpMarkpointId, int position, int offset) {
        // The local screenshot is uploaded, and the first returned online path becomes the image
        // URL. A null or empty path list is treated as a failure for that position.
        UploadFileManager.getInstance().singleUpload(fileLocalPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                HLog.d(TAG, "上传替换打点截图成功 key: " + cwpMarkpointId + " onlineFilePathList：" +
                        (onlineFilePathList == null ? " null" : onlineFilePathList.toString()));
                CommonDialogHelper.getInstance().hideProgress();
                if (onlineFilePathList != null && !onlineFilePathList.isEmpty()) {
                    String imageUrl = onlineFilePathList.get(0);
                    if (mDotReplaceLayout != null) {
                        mDotReplaceLayout.screenShotSuccess(imageUrl, cwpMarkpointId, position, offset);
                    }
                    HLog.d(TAG, "上传替换打点截图成功 key: " + cwpMarkpointId + " imageUrl：" + imageUrl);
                } else {
                    screenShotFailed(position);
                }
            }

            @Override
            public void onFailedCallBack(String uuid, int errCode, String errorMsg) {
                screenShotFailed(position);
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG, "上传替换打点截图失败! errorCode : " + errCode + " errorStr: " + errorMsg + " key: " + cwpMarkpointId);
            }
        }, true);
    }

    @Override
    public void screenShotFailed(int position) {
        if (mDotReplaceLayout != null) {
            mDotReplaceLayout.screenShotFailed(position);
        }
    }


    @Override
    public int getUnInsertCount(List<MarkpointRes> markpointInfos) {
        // Counts markpoints whose use type is 1, while onInsertDot sets inserted ones to 0. For
        // example, use types 1, 0, 1 give 2. The list must be non-null, because the loop
        // dereferences it.
        int count = 0;
        for (MarkpointRes markpointRes : markpointInfos) {
            if (markpointRes.getUseType() == 1) {
                count++;
            }
        }
        return count;
    }
}
