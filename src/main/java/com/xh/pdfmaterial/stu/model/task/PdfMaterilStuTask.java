/*
 * Sends and reads a student's difficulty rating through HttpBusinessBaseReq, both on the one path
 * that url builds: a POST with {"level": n} submits it and a GET reads it back. Each reply arrives
 * as a RatingResBean and goes to a listener. It counts as success only when its code is 200 and it
 * carries data; otherwise the listener hears the reply's code and message, or the transport's code
 * and message when the request itself fails.
 */
package com.xh.pdfmaterial.stu.model.task;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.Collections;
import java.util.Locale;

/**
 * The student's difficulty rating of the study material on the server: submitted, and read back.
 */
public class PdfMaterilStuTask {

    private static final String TAG = PdfMaterilStuTask.class.getSimpleName();

    public interface OnSubmitReadingListener {
        void onSubmitSuccess(String result, int level);

        void onSubmitFailed(int errorCode, String message);
    }

    public interface OnGetReadingStatusListener {
        void onGetStatusSuccess(boolean evaluationFlag, int readfeedbackId, int level);

        void onGetStatusFailed(int errorCode, String message);
    }

    /** The rating the server holds: whether the student rated, the feedback id, the level. */
    public static class RatingResBean extends BaseResBean {
        /**
         * Null when the server sends no data, and both callbacks then report failure.
         */
        private Data data;

        public Data getData() {
            return data;
        }

        public static class Data {
            /**
             * The outer class reads these fields directly, since the private members of nested
             * classes are open to it.
             */
            private boolean evaluationFlag;
            private int readFeedbackId;
            private int level;
        }
    }

    /**
     * Both ids go in as text through %s, so student 42 and feedback 7 give
     * "/api/v1/stu/42/read_feedbacks/7".
     */
    private static String url(String studentId, String readfeedbackId) {
        return String.format(Locale.getDefault(), "/api/v1/stu/%s/read_feedbacks/%s", studentId, readfeedbackId);
    }

    public static void sendStuPdfReadingLevel(String readfeedbackId, int level, final OnSubmitReadingListener listener) {
        // The student id comes from StudentClassRoomConfig here, while getStuLevelStatus takes it
        // as an argument.
        String url = url(String.valueOf(StudentClassRoomConfig.getInstance().getStudentId()), readfeedbackId);
        HLog.d(TAG, "提交阅读难度 url: " + url + " level: " + level);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url,
                Collections.singletonMap("level", level), new BaseRequestCallBack<RatingResBean>() {
                    @Override
                    public void successCallBack(RatingResBean responseBody) {
                        // The listener is called without a null check, so callers must pass one.
                        if (responseBody.getCode() == 200 && responseBody.getData() != null) {
                            // Passes on the level the server returns, not the one that was sent.
                            listener.onSubmitSuccess(responseBody.getMsg(), responseBody.getData().level);
                        } else {
                            listener.onSubmitFailed(responseBody.getCode(), responseBody.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onSubmitFailed(code, msg);
                    }
                });
    }

    /**
     * resourceId fills the read-feedback slot of the path.
     */
    public static void getStuLevelStatus(String resourceId, String studentId, final OnGetReadingStatusListener listener) {
        // A GET carries no body, so null is passed.
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url(studentId, resourceId),
                null, new BaseRequestCallBack<RatingResBean>() {
                    @Override
                    public void successCallBack(RatingResBean responseBody) {
                        if (responseBody.getCode() == 200 && responseBody.getData() != null) {
                            RatingResBean.Data data = responseBody.getData();
                            listener.onGetStatusSuccess(data.evaluationFlag, data.readFeedbackId, data.level);
                        } else {
                            listener.onGetStatusFailed(responseBody.getCode(), responseBody.getMsg());
                        }
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        listener.onGetStatusFailed(code, msg);
                    }
                });
    }
}
