/*
 * Wraps the start, close and pause/resume requests of ReadingTeaTask with the shared progress
 * dialog, and forwards each result to at most one listener per operation. Each of the three
 * listeners is a single slot on the singleton, so setting one replaces the earlier one. It must be
 * set before the request's callback arrives to be told of the result. getNoParticipateStuInfo and
 * getAllReadingListInfo hand the caller's listener straight to the task and do not use these
 * slots.
 */
package com.xh.reading.tea.model;

import android.util.Log;

import com.xh.business_module.helper.BtnHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.reading.tea.model.task.ReadingTeaTask;

public class ReadingTeaModel {

    private final String TAG = "ReadingTeaModel";

    /**
     * volatile so the double-checked lock in getInstance never publishes a partly built object.
     */
    private static volatile ReadingTeaModel instance;

    /**
     * Each field holds one listener; when it is null, results are still logged and the dialog
     * hidden, but nobody else is told.
     */
    private OnStopReadingListener mOnStopReadingListener;
    private OnStartReadingListener mOnStartReadingListener;
    private OnPauseOrResumeReadingListener mOnPauseOrResumeReadingListener;
    public static ReadingTeaModel getInstance() {
        if (instance == null) {
            synchronized (ReadingTeaModel.class){
                if (instance == null) {
                    instance = new ReadingTeaModel();
                }
            }
        }
        return instance;
    }

    private ReadingTeaModel() {

    }

    public void setOnStopReadingListener(OnStopReadingListener onStopReadingListener) {
        this.mOnStopReadingListener = onStopReadingListener;
    }
    public void setOnStartReadingListener(OnStartReadingListener onStartReadingListener) {
        this.mOnStartReadingListener = onStartReadingListener;
    }

    public void setOnPauseOrResumeReadingListener(OnPauseOrResumeReadingListener onPauseOrResumeReadingListener) {
        this.mOnPauseOrResumeReadingListener = onPauseOrResumeReadingListener;
    }

    /**
     * 发起研读
     */
    public void startReading(){
        CommonDialogHelper.getInstance().showProgress(false);
        // The dialog shown just above is hidden in both callbacks, so it stays up only while the
        // request is in flight.
        ReadingTeaTask.startReading(new ReadingTeaTask.OnStartReadingListener() {
            @Override
            public void onStartSuccess(String readingId) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG,"startReading success: " + readingId);
                if (mOnStartReadingListener != null) {
                    mOnStartReadingListener.onStartSuccess(readingId);
                }
            }

            @Override
            public void onStartFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG,"startReading onStartFailed: code: " +code + " msg: " + msg);
                if (mOnStartReadingListener != null) {
                    mOnStartReadingListener.onStartFailed(code,msg);
                }
                // Only the failure path re-enables clicking through BtnHelper; on success this
                // method leaves the click state unchanged.
                BtnHelper.getInstance().setCanClick(true);
                Log.d("xhhyj", "setStatus: " + "btnStatus:" + "能点击 研读开启失败 true");
            }
        });
    }

    public void closeReading(String readingId) {
        // Unlike startReading and pauseOrResumeReading, no progress dialog is shown here, yet both
        // callbacks call hideProgress.
        ReadingTeaTask.closeReading(readingId, new ReadingTeaTask.OnStopReadingListener() {
            @Override
            public void onStopSuccess(String readingId) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG,"closeReading success: " + readingId);
                if (mOnStopReadingListener != null) {
                    mOnStopReadingListener.onStopSuccess(readingId);
                }
            }

            @Override
            public void onStopFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                HLog.d(TAG,"closeReading onStopFailed: code: " +code + " msg: " + msg);
                if (mOnStopReadingListener != null) {
                    mOnStopReadingListener.onStopFailed(code,msg);
                }
            }
        });
    }

    /**
     * operationType goes to the request unchanged, but on success the type reported back is the
     * one the server returns, not this argument.
     */
    public void pauseOrResumeReading(String readingId,int operationType){
        CommonDialogHelper.getInstance().showProgress();
        ReadingTeaTask.pauseOrResumeReading(readingId, operationType, new ReadingTeaTask.OnPauseOrResumeReadingListener() {
            @Override
            public void onPauseOrResumeSuccess(String readingId, int operationType) {
                HLog.d(TAG, "研读状态: readingId: "+ readingId + " operationType: " + operationType);
                CommonDialogHelper.getInstance().hideProgress();
                if(mOnPauseOrResumeReadingListener != null) {
                    mOnPauseOrResumeReadingListener.onPauseOrResumeSuccess(readingId,operationType);
                }
            }

            @Override
            public void onPauseOrResumeFailed(int code, String msg) {
                CommonDialogHelper.getInstance().hideProgress();
                if(mOnPauseOrResumeReadingListener != null) {
                    mOnPauseOrResumeReadingListener.onPauseOrResumeFailed(code,msg);
                }
            }
        });
    }

    /**
     * Same method shape as ReadingTeaTask.OnStartReadingListener; startReading adapts the task's
     * callback to this one.
     */
    public interface OnStartReadingListener {
        public void onStartSuccess(String readingId);

        public void onStartFailed(int code, String msg);
    }
    public interface OnStopReadingListener {
        public void onStopSuccess(String readingId);

        public void onStopFailed(int code, String msg);
    }

    public interface OnPauseOrResumeReadingListener {
        public void onPauseOrResumeSuccess(String readingId, int operationType);

        public void onPauseOrResumeFailed(int code, String msg);
    }
    /**
     * Shows the progress dialog and passes the caller's listener straight through, so nothing in
     * this class hides that dialog again.
     */
    public void getNoParticipateStuInfo(String desktopId,String readingId,ReadingTeaTask.OnNoPartStuListener noParticipateListener){
        CommonDialogHelper.getInstance().showProgress();
        ReadingTeaTask.getNoParticipateStuInfo(desktopId, readingId, noParticipateListener);
    }

    /**
     * No dialog is shown; both the request and its callback go directly to the task.
     */
    public void getAllReadingListInfo(String readingId, ReadingTeaTask.OnGetAllInfoListener onGetAllInfoListener) {
        ReadingTeaTask.getAllReadingListInfo(readingId,onGetAllInfoListener);
    }
}
