package com.xh.reading.stu.model;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.networkclient.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The student's side of a reading on the server: the level the student chose is submitted, and the
 * level already submitted is read back (0: none yet). Each result goes to the one listener set for
 * it.
 */
public class ReadingStuModel {

    private static final String TAG = "ReadingStuModel";

    private static volatile ReadingStuModel instance;

    private OnSubmitReadingListener mOnSubmitReadingListener;
    private OnGetReadingStatusListener mOnGetReadingStatusListener;

    public static ReadingStuModel getInstance() {
        if (instance == null) {
            synchronized (ReadingStuModel.class) {
                if (instance == null) {
                    instance = new ReadingStuModel();
                }
            }
        }
        return instance;
    }

    private ReadingStuModel() {
    }

    public void setOnSubmitReadingListener(OnSubmitReadingListener onSubmitReadingListener) {
        this.mOnSubmitReadingListener = onSubmitReadingListener;
    }

    public void setOnGetReadingStatusListener(OnGetReadingStatusListener onGetReadingStatusListener) {
        this.mOnGetReadingStatusListener = onGetReadingStatusListener;
    }

    /** The student's reading on the server, in the classroom and desktop of the teacher's class. */
    private static String url(String readingId) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        return String.format(Locale.getDefault(), "/api/v1/students/%s/classroom/%s/desktops/%s/readings/%s",
                config.getStudentId(), config.getClassRoomId(), config.getCurrentClassRoomDeskTopId(), readingId);
    }

    /**
     * Submits the level chosen, with the time the student read (ms) and the student's name.
     */
    public void sendStuReadingLevel(String readingId, int level, long time, String userName) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("level", level);
        body.put("time", time);
        body.put("studentName", userName);
        String url = url(readingId);
        HLog.d(TAG, "提交研读 url: " + url + " level: " + level);
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.POST, url, body, new BaseRequestCallBack<LevelResBean>() {
            @Override
            public void successCallBack(LevelResBean resBean) {
                if (mOnSubmitReadingListener == null) {
                    return;
                }
                if (resBean.getCode() == 200 && resBean.data != null) {
                    mOnSubmitReadingListener.onStartSuccess(readingId, resBean.data.level);
                } else {
                    mOnSubmitReadingListener.onStartFailed(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (mOnSubmitReadingListener != null) {
                    mOnSubmitReadingListener.onStartFailed(code, msg);
                }
            }
        });
    }

    /**
     * Asks for the level this student submitted to the reading (0 when none).
     */
    public void getStuReadingStatus(String readingId) {
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, url(readingId), null, new BaseRequestCallBack<LevelResBean>() {
            @Override
            public void successCallBack(LevelResBean resBean) {
                if (mOnGetReadingStatusListener == null) {
                    return;
                }
                if (resBean.getCode() == 200 && resBean.data != null) {
                    mOnGetReadingStatusListener.onSuccess(resBean.data.level);
                } else {
                    mOnGetReadingStatusListener.onFailed(resBean.getCode(), resBean.getMsg());
                }
            }

            @Override
            public void failedCallBack(int code, String msg) {
                if (mOnGetReadingStatusListener != null) {
                    mOnGetReadingStatusListener.onFailed(code, msg);
                }
            }
        });
    }

    /** The server's reply: the level the student submitted. */
    public static class LevelResBean extends BaseResBean {
        private Data data;

        public static class Data {
            private int level;
        }
    }

    public interface OnSubmitReadingListener {
        void onStartSuccess(String readingId, int level);

        void onStartFailed(int code, String msg);
    }

    public interface OnGetReadingStatusListener {
        /**
         * @param level the level submitted, 0 when the student has not submitted
         */
        void onSuccess(int level);

        void onFailed(int code, String msg);
    }
}
