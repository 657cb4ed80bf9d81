/*
 * Uploads one local micro-recording through UploadFileManager and reports the result to a single
 * registered listener. Both callbacks hide the progress dialog before notifying it. On success,
 * the caller's markpoint request, duration and finish flag are handed back unchanged along with
 * the online path, so the listener can build its next step from them. clear drops the listener,
 * and after that a late callback notifies no one.
 */
package com.xh.teasynplayer.tea.model;

import com.xh.comm.manager.UploadFileManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.teasynplayer.bean.MarkpointReq;

import java.util.List;

/**
 * 封装了微录文件上传的业务方法
 */

public class NewDotModel {
    private static final String TAG = NewDotModel.class.getSimpleName();
    UploadMicroRecordListener mUploadMicroRecordListener;

    /**
     * The markpoint request, duration and flag play no part in the upload itself; they are
     * captured only to be passed to uploadMicroRecordSuccess.
     */
    public void uploadMicroClass(final String audioPath, final MarkpointReq markPointReq, final long duration, final boolean isMaterialFileReocrdFinish) {
        // 上传录音文件
        UploadFileManager.getInstance().singleUpload(audioPath, new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                HLog.d(TAG, "上传微录成功  onlineFilePathList：" + (onlineFilePathList == null ? " null" : onlineFilePathList.toString()));
                CommonDialogHelper.getInstance().hideProgress();
                // A null or empty result list hides the progress and reports a failed upload to the
                // listener.
                if (onlineFilePathList != null && !onlineFilePathList.isEmpty()) {
                    // Only the first returned path is used, matching the single-file upload.
                    String onlineFilePath = onlineFilePathList.get(0);
                    if (mUploadMicroRecordListener != null) {
                        mUploadMicroRecordListener.uploadMicroRecordSuccess(markPointReq, onlineFilePath, duration, isMaterialFileReocrdFinish);
                    }
                } else if (mUploadMicroRecordListener != null) {
                    mUploadMicroRecordListener.uploadMicroRecordFail();
                }
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorStr) {
                // Failure is shown as a toast and a log entry, and the listener is notified.
                CommonDialogHelper.getInstance().hideProgress();
                ToastUtils.showShort("微录上传失败 code:" + errorCode + "errorStr: " + errorStr);
                HLog.d(TAG, "上传微录失败! errorCode : " + errorCode + " errorStr: " + errorStr);
                if (mUploadMicroRecordListener != null) {
                    mUploadMicroRecordListener.uploadMicroRecordFail();
                }
            }
        }, false);
    }

    /**
     * Holds one listener; setting a new one replaces the old.
     */
    public void setUploadMicroRecordListener(UploadMicroRecordListener mUploadMicroRecordListener) {
        this.mUploadMicroRecordListener = mUploadMicroRecordListener;
    }


    /**
     * Exactly one of these is called for each upload callback, provided a listener is set.
     */
    public interface UploadMicroRecordListener {
        void uploadMicroRecordSuccess(MarkpointReq markPointReq, String onlineFilePath, long duration, boolean isMaterialFileReocrdFinish);

        void uploadMicroRecordFail();
    }

    public void clear() {
        mUploadMicroRecordListener = null;
    }
}
