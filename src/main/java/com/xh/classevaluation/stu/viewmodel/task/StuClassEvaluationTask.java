/*
 * Holds the static network calls behind a class evaluation submit. uploadEvaluation collects the
 * local paths of type 2 answers and batch uploads them through UploadFileManager. It then swaps
 * the returned urls into the same answers and calls sendEvaluation. sendEvaluation POSTs the bean,
 * and getEvaluationDetail GETs from the same path, which is built from the student, classroom and
 * desktop ids held in StudentClassRoomConfig plus the task id. A request succeeds only when the
 * response body's code is 200. Any other body code and any transport failure go to the failure
 * callbacks, and each terminal callback hides the shared progress dialog.
 */
package com.xh.classevaluation.stu.viewmodel.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.classevaluation.stu.bean.EvaluationDetailBean;
import com.xh.classevaluation.stu.bean.EvaluationSubmitBean;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.base.BaseResBean;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 当前类的主要作用是提交课堂评价、获取评价详情。
 */
public class StuClassEvaluationTask {

    private static String TAG = StuClassEvaluationTask.class.getSimpleName();

    /**
     * This is implemented by StuClassEvaluationViewModel, which passes itself in as the listener.
     */
    public interface EvalustionSubmitListener {
        void onSubmitSuccess(String data);

        void onSubmitFailed(int code, String msg);
    }

    public interface EvalustionDetailListener {
        void onGetDetaillSuccess(EvaluationDetailBean bean);

        void onGetDetailFailed(int code, String msg);
    }

    /**
     * 上传评价方法
     */
    public static void uploadEvaluation(final String taskId, final EvaluationSubmitBean bean,
                                        final EvalustionSubmitListener listener) {
        // The dialog is shown here but hidden only in sendEvaluation's callbacks or in the upload
        // failure below, so it stays up across both steps.
        CommonDialogHelper.getInstance().showProgress(true);
        // The queue keeps list order so the success callback can match the returned urls back by
        // position. For types [2, 1, 2], the queue holds the contents of answers 0 and 2.
        final List<String> queue = new ArrayList<>();
        List<EvaluationSubmitBean.EvaluateAnswer> list = bean.getList();
        for (int i = 0; i < bean.getList().size(); i++) {
            if (list.get(i).getType() == 2) {
                queue.add(list.get(i).getContent());
            }
        }
        UploadFileManager.getInstance().batchUpload(queue, new UploadFileManager.UploadFileResultObserver() {

            @Override
            public void onBatchSuccessCallBack(List<String> urls) {
                // urlIndex walks the returned urls in queue order. For example, types [1, 2, 3, 2]
                // give two paths: urls[0] goes to answer 1 and urls[1] to answer 3. urls must hold
                // at least as many entries as there were type 2 answers.
                int urlIndex = 0;
                for (int i = 0; i < bean.getList().size(); i++) {
                    if (bean.getList().get(i).getType() == 2) {
                        bean.getList().get(i).setContent(urls.get(urlIndex));
                        urlIndex++;
                    }
                }

                //拿到路径替换bean的路径
                HLog.d(TAG, bean.toString());
                // The progress shown above is still open and is hidden when sendEvaluation's
                // request finishes.
                sendEvaluation(taskId, bean, listener);
            }

            @Override
            public void onFailedCallBack(String mediaFilePath, int index, String resMsg) {
                CommonDialogHelper.getInstance().hideProgress();
                // The upload index is passed in the code slot, and the message is prefixed so the
                // listener can show it directly.
                listener.onSubmitFailed(index, "评价失败: " + resMsg);
                HLog.d(TAG, " 评价笔记上传失败 code: " + index + "msg: " + resMsg);
            }
        }, true);
    }

    /**
     * 提交给服务器评价
     */
    public static void sendEvaluation(String taskId, EvaluationSubmitBean bean,
                                      EvalustionSubmitListener listener) {
        // The same path is used for the POST here and the GET in getEvaluationDetail; only the
        // method differs.
        String url = String.format(Locale.getDefault(),
                "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(),
                taskId);
        HLog.d(TAG, "发送评价url " + url + " bean： " + bean.toString());
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                bean, new BaseRequestCallBack<BaseResBean>() {
                    @Override
                    public void successCallBack(BaseResBean responseBody) {
                        CommonDialogHelper.getInstance().hideProgress();
                        // A transport success can still carry a failing business code, which is
                        // reported with the server's own code and message.
                        if (200 == responseBody.getCode()) {
                            HLog.d(TAG, "发送评价 成功: " + responseBody.getCode());
                            if (null != listener) {
                                // Success carries no data, and StuClassEvaluationViewModel ignores
                                // the argument.
                                listener.onSubmitSuccess("");
                            }
                        } else {
                            if (null != listener) {
                                listener.onSubmitFailed(responseBody.getCode(), responseBody.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + code + " msg: " + msg);
                        if (null != listener) {
                            listener.onSubmitFailed(code, msg);
                        }
                    }
                });
    }

    /**
     * 获取评价详情
     */
    public static void getEvaluationDetail(String taskId, EvalustionDetailListener listener) {
        // Each detail request shows its own progress dialog, including the one started from
        // StuClassEvaluationViewModel.onSubmitSuccess right after a submit.
        CommonDialogHelper.getInstance().showProgress(true);
        String urlPath = String.format(Locale.getDefault(),
                "/api/v1/stu/%s/classrooms/%s/desktops/%s/tasks/%s/classroom_evaluate",
                StudentClassRoomConfig.getInstance().getStudentId(),
                StudentClassRoomConfig.getInstance().getClassRoomId(),
                StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId(), taskId);
        HLog.d(TAG, "学生评价详情url " + urlPath);
        // The GET sends no body; the task id in the path selects the evaluation.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, urlPath,
                null, new BaseRequestCallBack<EvaluationDetailBean>() {
                    @Override
                    public void successCallBack(EvaluationDetailBean evaluationDetailBean) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "学生评价详情 : " + evaluationDetailBean.toString());
                        // Only a body code of 200 reaches onGetDetaillSuccess, so the view model
                        // can read getData without checking the code again.
                        if (200 == evaluationDetailBean.getCode()) {
                            if (null != listener) {
                                listener.onGetDetaillSuccess(evaluationDetailBean);
                            }
                        } else {
                            if (null != listener) {
                                listener.onGetDetailFailed(evaluationDetailBean.getCode(),
                                        evaluationDetailBean.getMsg());
                            }
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        CommonDialogHelper.getInstance().hideProgress();
                        HLog.d(TAG, "code: " + code + " msg: " + msg);
                        if (null != listener) {
                            listener.onGetDetailFailed(code, msg);
                        }
                    }
                });
    }
}
