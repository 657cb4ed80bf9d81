/*
 * Submits a student's class evaluation for one task id and reports results through two optional
 * listeners. commitEvaluation checks whether any answer has type 2. If one does, a ThreadManager
 * worker writes each such answer's content to a local stroke file and puts the file path in its
 * place. The main thread then passes the bean to StuClassEvaluationTask.uploadEvaluation.
 * Otherwise the bean goes straight to sendEvaluation. The class is itself the task's submit and
 * detail listener, so a successful submit also fetches the evaluation detail, and results arriving
 * while a listener is unset are not passed on.
 */
package com.xh.classevaluation.stu.viewmodel;

import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.classevaluation.stu.viewmodel.task.StuClassEvaluationTask;
import com.xh.common.helper.ThreadManager;
import com.xh.common.log.HLog;
import com.xh.common.util.ViewUtils;

import frame.utils.FileUtil;
import frame.utils.UuidUtil;

import java.util.List;

public class StuClassEvaluationViewModel implements StuClassEvaluationTask.EvalustionSubmitListener,
        StuClassEvaluationTask.EvalustionDetailListener {

    private static String TAG = StuClassEvaluationViewModel.class.getSimpleName();

    String mTaskId;//课堂评价id
    OnEvaluationSubmitListener mOnEvaluationSubmitListener;
    OnEvaluationDetailListener mOnEvaluationDetailListener;

    public StuClassEvaluationViewModel(String taskId) {
        mTaskId = taskId;
    }

    /**
     * 该方法主要用于将笔迹的文件保存到本地，将文件的路径赋值给答案中的content
     * 调用提交评价方法。
     */
    public void commitEvaluation(EvaluationSubmitBean bean) {
        //遍历获取课堂工作纸的笔迹，写入到本地的文件中，将路径赋值给bean里面的content
        generateLocalPath(bean);
    }

    /**
     * The scan and the rewrite share the bean's own answer list, so the list is changed in place
     * before any upload.
     */
    private void generateLocalPath(final EvaluationSubmitBean bean) {
        final List<EvaluationSubmitBean.EvaluateAnswer> list = bean.getList();
        // has becomes true if at least one answer has type 2; with none, nothing is written to
        // disk.
        boolean has = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getType() == 2) {
                has = true;
            }
        }
        HLog.d(TAG,bean.toString());
        if (has) {
            ThreadManager.getInstance().execute(() -> {
                // The loop stops at the first failed write, so isSuc ends true only when every
                // type 2 answer was written. Because has guarantees at least one such answer,
                // isSuc is always assigned.
                boolean isSuc = false;
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getType() == 2) {
                        // A fresh UUID per answer keeps two stroke answers of the same task from
                        // sharing one file.
                        String path = FilePathUtil.getStrokeFile(mTaskId, UuidUtil.genUUID() + ".txt");
                        isSuc = FileUtil.writeFile(path, list.get(i).getContent());
                        if (isSuc) {
                            //笔迹内容替换为本地文件路径
                            list.get(i).setContent(path);
                        } else {
                            break;
                        }
                    }
                }
                if (isSuc) {
                    // The worker finishes the file writes, then posts the upload back to the main
                    // thread.
                    ViewUtils.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            StuClassEvaluationTask.uploadEvaluation(mTaskId, bean, StuClassEvaluationViewModel.this);
                        }
                    });
                } else {
                    // When a write fails, this log line is the only result; neither listener is
                    // called.
                    HLog.d(TAG, "生成笔记路径失败");
                }
            });
        } else {
            // With no type 2 answers there is nothing to upload, so the bean is posted as it is.
            StuClassEvaluationTask.sendEvaluation(mTaskId, bean, this);
        }
    }


    /**
     * The data argument is not used. The detail request is started before the submit listener is
     * told of success.
     */
    @Override
    public void onSubmitSuccess(String data) {
        //提交成功，获取一下课堂评价详情
        getEvaluationDetail();
        if (null != mOnEvaluationSubmitListener) {
            mOnEvaluationSubmitListener.onSubmitSuc();
        }
    }


    public void getEvaluationDetail() {
        StuClassEvaluationTask.getEvaluationDetail(mTaskId, this);
    }

    @Override
    public void onSubmitFailed(int code, String msg) {
        if (null != mOnEvaluationSubmitListener) {
            mOnEvaluationSubmitListener.onSubmitFail(code, msg);
        }
    }

    /**
     * An answerStatus of 2 is routed to onEvaluationTemplate and every other value to
     * onEvaluationDetail. Without a detail listener the bean is ignored.
     */
    @Override
    public void onGetDetaillSuccess(EvaluationDetailBean bean) {
        if (null != mOnEvaluationDetailListener) {
            if (bean.getData().getAnswerStatus() == 2) {
                mOnEvaluationDetailListener.onEvaluationTemplate(bean);
            } else {
                mOnEvaluationDetailListener.onEvaluationDetail(bean);
            }
        }
    }

    @Override
    public void onGetDetailFailed(int code, String msg) {
        if (null != mOnEvaluationDetailListener) {
            mOnEvaluationDetailListener.onEvaluationFail(code, msg);
        }
    }

    public interface OnEvaluationSubmitListener {
        void onSubmitSuc();

        void onSubmitFail(int code, String msg);
    }

    public interface OnEvaluationDetailListener {

        void onEvaluationDetail(EvaluationDetailBean bean);

        void onEvaluationTemplate(EvaluationDetailBean bean);

        void onEvaluationFail(int code, String msg);
    }

    /**
     * Set this before calling getEvaluationDetail or commitEvaluation, because results are only
     * forwarded to the listener held when they arrive.
     */
    public void setOnEvaluationDetailListener(OnEvaluationDetailListener onEvaluationDetailListener) {
        mOnEvaluationDetailListener = onEvaluationDetailListener;
    }

    public void setOnEvaluationSubmitListener(OnEvaluationSubmitListener onEvaluationSubmitListener) {
        mOnEvaluationSubmitListener = onEvaluationSubmitListener;
    }
}
