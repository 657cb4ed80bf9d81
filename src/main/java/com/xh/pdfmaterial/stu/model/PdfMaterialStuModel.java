/*
 * Wraps two reading-level requests to PdfMaterilStuTask: submitting a student's level, and
 * fetching the student's evaluation status for a resource. Each request shows a progress dialog
 * first and hides it in both its success and failure callbacks, then passes the outcome to the
 * matching listener. The listener is read when the result arrives, not when the request starts, so
 * a listener set or cleared meanwhile decides who receives it. If no listener is set, the dialog
 * is still hidden and the result is dropped.
 */
package com.xh.pdfmaterial.stu.model;

import com.xh.common.dialog.CommonDialogHelper;
import com.xh.pdfmaterial.stu.model.task.PdfMaterilStuTask;

/**
 * 阅读文档
 */
public class PdfMaterialStuModel {

    /**
     * One receiver for submit results; it is replaced by each setter call and may be null.
     */
    private OnSubmitReadingListener mOnSubmitReadingListener;

    private OnGetReadingStatusListener mOnGetReadingStatusListener;

    public static PdfMaterialStuModel getInstance() {
        return PdfMaterialStuModelHolder.INSTANCE;
    }

    public void setOnSubmitReadingListener(OnSubmitReadingListener mOnSubmitReadingListener) {
        this.mOnSubmitReadingListener = mOnSubmitReadingListener;
    }

    public void setOnGetReadingStatusListener(OnGetReadingStatusListener mOnGetReadingStatusListener) {
        this.mOnGetReadingStatusListener = mOnGetReadingStatusListener;
    }

    /**
     * Callers see onStart* names, although the results come from a submit request.
     */
    public interface OnSubmitReadingListener {
        void onStartSuccess(String readfeedbackId, int level);

        void onStartFailed(int code, String msg);
    }

    public interface OnGetReadingStatusListener {
        void onGetStatusSuccess(boolean evaluationFlag, int readfeedbackId, int level);

        void onGetStatusFailed(int errorCode, String message);
    }


    private static class PdfMaterialStuModelHolder {
        /**
         * The holder class is loaded on the first getInstance() call, so the JVM's class
         * initialisation creates exactly one instance, even when several threads call it.
         */
        private static PdfMaterialStuModel INSTANCE = new PdfMaterialStuModel();
    }

    public void sendStuReadingLevel(String readfeedbackId, int level) {
        CommonDialogHelper.getInstance().showProgress(false);
        // The level is sent against an existing readfeedbackId; the progress dialog stays up until
        // one of the two callbacks runs.
        PdfMaterilStuTask.sendStuPdfReadingLevel(readfeedbackId, level, new PdfMaterilStuTask.OnSubmitReadingListener() {
            @Override
            public void onSubmitSuccess(String result, int level) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnSubmitReadingListener != null) {
                    // The callback passes on the readfeedbackId the caller supplied, not the
                    // task's result string; the level comes from the task callback.
                    mOnSubmitReadingListener.onStartSuccess(readfeedbackId, level);
                }
            }

            @Override
            public void onSubmitFailed(int errorCode, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnSubmitReadingListener != null) {
                    mOnSubmitReadingListener.onStartFailed(errorCode, message);
                }
            }
        });
    }

    public void getStuLevelStatus(String resourceId, String studentId) {
        CommonDialogHelper.getInstance().showProgress();
        // Success hands back the evaluation flag together with the readfeedbackId and level, so a
        // caller can use that id for a later sendStuReadingLevel.
        PdfMaterilStuTask.getStuLevelStatus(resourceId, studentId, new PdfMaterilStuTask.OnGetReadingStatusListener() {
            @Override
            public void onGetStatusSuccess(boolean evaluationFlag, int readfeedbackId, int level) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnGetReadingStatusListener != null) {
                    mOnGetReadingStatusListener.onGetStatusSuccess(evaluationFlag, readfeedbackId, level);
                }
            }

            @Override
            public void onGetStatusFailed(int errorCode, String message) {
                CommonDialogHelper.getInstance().hideProgress();
                if (mOnGetReadingStatusListener != null) {
                    mOnGetReadingStatusListener.onGetStatusFailed(errorCode, message);
                }
            }
        });
    }
}
