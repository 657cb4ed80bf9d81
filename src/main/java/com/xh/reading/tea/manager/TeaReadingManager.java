/*
 * All state lives in one singleton: the open reading's id, its start time, the submissions by
 * student and the last count of students who have not submitted. init must run before a reading is
 * opened, since it hooks the model's start, stop and pause/resume answers and the 616 listener;
 * opening, pausing, resuming and ordinary closing change state only when the model answers. Every
 * count change goes through refreshSubmitNum, which queries the non-submitters and then sends 615,
 * updates the chart and reports to ReadingStatusHelper. A force close runs closed at once, and the
 * later stop answer for the cleared id is ignored.
 */
package com.xh.reading.tea.manager;

import com.xh.business_module.arouter.OnTeaReadingListener;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.helper.BtnHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.base.AppManager;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.ViewUtils;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.reading.common.view.ReadingCircularLayout;
import com.xh.reading.tea.bean.ReadingStatusBean;
import com.xh.reading.tea.model.ReadingTeaModel;
import com.xh.reading.tea.model.task.ReadingTeaTask;
import com.xh.reading.weiget.CircularChartView;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 教师研读: the teacher starts, pauses, resumes and closes a reading of the class desktop on the
 * server (ReadingTeaModel) and tells the students each status (message 615, the
 * SynReadingStatusBean statuses: 3 start, 2 pause, 1 resume, 0 close, 4 the counts changed). The
 * students' levels come back as message 616; with each one the students who have not submitted are
 * asked for, the counts go to the students (615 status 4) and to ReadingStatusHelper's listeners,
 * and the teacher's pie chart (ReadingCircularLayout) shows them.
 */
public class TeaReadingManager {

    private static final String TAG = "TeaReadingManager";

    /**
     * Volatile for the double-checked lock in getInstance.
     */
    private static volatile TeaReadingManager instance;

    private OnTeaReadingListener mOnTeaReadingListener;
    /**
     * Null while no chart is shown; showChart creates it and hideChart discards it.
     */
    private ReadingCircularLayout mReadingCircularLayout;

    /** The open reading, null when none. */
    private String mReadingId;
    /**
     * Set only from the model's answers: STATUS_OPEN on start, the operation type on pause or
     * resume, and STATUS_CLOSE on reset.
     */
    private int mStatus = SynReadingStatusBean.STATUS_CLOSE;
    /**
     * The teacher device's clock when the server confirmed the start; carried in every 615 and on
     * the chart.
     */
    private long mStartTime;
    /** The levels submitted, by student id; a student who submits again replaces the first. */
    private final Map<Integer, StuReadingBean> mSubmitMap = new LinkedHashMap<>();
    /**
     * Size of the last successful non-submitter list; it keeps its value when a query fails.
     */
    private int mNoSubmitNum;

    public static TeaReadingManager getInstance() {
        if (instance == null) {
            synchronized (TeaReadingManager.class) {
                if (instance == null) {
                    instance = new TeaReadingManager();
                }
            }
        }
        return instance;
    }

    private TeaReadingManager() {
    }

    /**
     * Hooks the model's answers before any request is made; without this a start succeeds on the
     * server but mReadingId stays null here.
     */
    public void init() {
        ReadingTeaModel.getInstance().setOnStartReadingListener(mOnStartReadingListener);
        ReadingTeaModel.getInstance().setOnStopReadingListener(mOnStopReadingListener);
        ReadingTeaModel.getInstance().setOnPauseOrResumeReadingListener(mOnPauseOrResumeReadingListener);
        messageInit();
    }

    /** Listens for the students' levels (616). */
    public void messageInit() {
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
    }

    /** Undoes init. */
    public void clear() {
        // The model listeners are set to null, so answers to requests still pending reach no one
        // in this class.
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        ReadingTeaModel.getInstance().setOnStartReadingListener(null);
        ReadingTeaModel.getInstance().setOnStopReadingListener(null);
        ReadingTeaModel.getInstance().setOnPauseOrResumeReadingListener(null);
    }

    /** Drops the listener set with setOnTeaReadingListener. */
    public void clearAll() {
        mOnTeaReadingListener = null;
    }

    public void setOnTeaReadingListener(OnTeaReadingListener onTeaReadingListener) {
        this.mOnTeaReadingListener = onTeaReadingListener;
    }

    /** Forgets the reading and hides its chart, telling no one (the teacher's scene ends). */
    public void clearData() {
        // Unlike closed, it sends no 615 and tells ReadingStatusHelper nothing.
        hideChart();
        reset();
    }

    public void requestOpenReading() {
        // mReadingId is set only once the server confirms a start, so this check sees readings
        // already opened.
        if (mReadingId != null) {
            HLog.d(TAG, "研读已开启: " + mReadingId);
            return;
        }
        // Buttons are disabled for the request; onStartSuccess enables them again.
        BtnHelper.getInstance().setCanClick(false);
        ReadingTeaModel.getInstance().startReading();
    }

    /**
     * Opens a reading with the material the teacher sends, unless one is open.
     */
    public void autoOpenReadingWithMaterial(boolean isTakePhoto) {
        // isTakePhoto only goes to the log; the reading opens just as requestOpenReading opens it.
        HLog.d(TAG, "随材料开启研读 isTakePhoto: " + isTakePhoto);
        requestOpenReading();
    }

    public void requestPauseReading() {
        requestPauseOrResume(SynReadingStatusBean.STATUS_PAUSE);
    }

    public void requestResumeReading() {
        requestPauseOrResume(SynReadingStatusBean.STATUS_RESUME);
    }

    /**
     * operationType is a SynReadingStatusBean status and becomes mStatus once the model confirms
     * it; with no open reading nothing is sent.
     */
    private void requestPauseOrResume(int operationType) {
        if (mReadingId != null) {
            ReadingTeaModel.getInstance().pauseOrResumeReading(mReadingId, operationType);
        }
    }

    public void requestCloseReading() {
        if (mReadingId != null) {
            ReadingTeaModel.getInstance().closeReading(mReadingId);
        }
    }

    /**
     * Closes the reading on the students' screens at once and on the server without waiting for
     * its answer.
     */
    public void requestForceCloseReading(boolean isCloseButton) {
        if (mReadingId == null) {
            return;
        }
        // The server request goes out, but closed runs now without waiting; when onStopSuccess
        // later arrives, mReadingId is null and it does nothing.
        ReadingTeaModel.getInstance().closeReading(mReadingId);
        closed(mReadingId);
        if (mOnTeaReadingListener != null) {
            mOnTeaReadingListener.onForceCloseReading(isCloseButton);
        }
    }

    /**
     * Asks for the reading's list (the levels submitted) and the students who have not submitted,
     * for the listener.
     */
    public void showReadingList() {
        // Copied so both callbacks use the reading asked for, even if it closes or another opens
        // meanwhile.
        final String readingId = mReadingId;
        if (readingId == null) {
            return;
        }
        ReadingTeaModel.getInstance().getAllReadingListInfo(readingId, new ReadingTeaTask.OnGetAllInfoListener() {
            @Override
            public void onSuccess(List<StuReadingBean> stuReadingBeanList) {
                // The second query starts only after the list arrives, and the listener gets both
                // together, whatever the success flag says; if the list fails, there is a toast
                // and no listener call.
                ReadingTeaModel.getInstance().getNoParticipateStuInfo(desktopId(), readingId, (success, msg, stuIds) -> {
                    CommonDialogHelper.getInstance().hideProgress();
                    if (mOnTeaReadingListener != null) {
                        mOnTeaReadingListener.onShowReadingList(readingId, stuReadingBeanList, stuIds);
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showShortSafe("获取研读列表失败 code: " + code + " msg: " + msg);
            }
        });
    }

    private final ReadingTeaModel.OnStartReadingListener mOnStartReadingListener = new ReadingTeaModel.OnStartReadingListener() {
        @Override
        public void onStartSuccess(String readingId) {
            mReadingId = readingId;
            mStatus = SynReadingStatusBean.STATUS_OPEN;
            mStartTime = System.currentTimeMillis();
            // A new reading starts with no submissions and no non-submitter count, so the first
            // 615 carries fresh counts.
            mSubmitMap.clear();
            mNoSubmitNum = 0;
            showChart();
            // Enables the buttons that requestOpenReading disabled.
            BtnHelper.getInstance().setCanClick(true);
            ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(readingId, mStatus));
            // Status 3 reaches the students only after the non-submitter query answers, so their
            // first message already carries the class total.
            refreshSubmitNum(SynReadingStatusBean.STATUS_OPEN);
        }

        @Override
        public void onStartFailed(int code, String msg) {
            ToastUtils.showShortSafe("开启研读失败 code: " + code + " msg: " + msg);
            if (mOnTeaReadingListener != null) {
                mOnTeaReadingListener.onStartReadingFailed(code, msg);
            }
        }
    };

    private final ReadingTeaModel.OnPauseOrResumeReadingListener mOnPauseOrResumeReadingListener = new ReadingTeaModel.OnPauseOrResumeReadingListener() {
        @Override
        public void onPauseOrResumeSuccess(String readingId, int operationType) {
            // An answer for a reading that is no longer open is ignored.
            if (!readingId.equals(mReadingId)) {
                return;
            }
            mStatus = operationType;
            if (mReadingCircularLayout != null) {
                // Any operation type other than STATUS_PAUSE resumes the chart.
                if (operationType == SynReadingStatusBean.STATUS_PAUSE) {
                    mReadingCircularLayout.pause();
                } else {
                    mReadingCircularLayout.resume();
                }
            }
            sendStatus(operationType);
            ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(readingId, operationType));
        }

        @Override
        public void onPauseOrResumeFailed(int code, String msg) {
            ToastUtils.showShortSafe("研读操作失败 code: " + code + " msg: " + msg);
        }
    };

    private final ReadingTeaModel.OnStopReadingListener mOnStopReadingListener = new ReadingTeaModel.OnStopReadingListener() {
        @Override
        public void onStopSuccess(String readingId) {
            // a force close has already closed it
            if (readingId.equals(mReadingId)) {
                closed(readingId);
            }
        }

        @Override
        public void onStopFailed(int code, String msg) {
            ToastUtils.showShortSafe("关闭研读失败 code: " + code + " msg: " + msg);
        }
    };

    private void closed(String readingId) {
        // sendStatus reads mReadingId and the counts, so it runs before reset and the close
        // message carries the id and the final counts.
        sendStatus(SynReadingStatusBean.STATUS_CLOSE);
        hideChart();
        reset();
        // Uses the parameter because reset has already cleared mReadingId.
        ReadingStatusHelper.getInstance().doReadingStatus(new ReadingStatusBean(readingId, SynReadingStatusBean.STATUS_CLOSE));
    }

    private void reset() {
        mReadingId = null;
        mStatus = SynReadingStatusBean.STATUS_CLOSE;
        mSubmitMap.clear();
        mNoSubmitNum = 0;
    }

    /**
     * Students' levels (616) of the open reading.
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        // false for every other type; every 616 returns true, whether or not its data parses.
        if (socketMessage.getType() != 616) {
            return false;
        }
        StuReadingBean bean = GsonUtil.fromJson(StuReadingBean.class, socketMessage.getData());
        if (bean != null) {
            // Parsed on the calling thread; the map and chart are changed on the main thread.
            ViewUtils.runOnMain(() -> onStuReading(bean));
        }
        return true;
    };

    private void onStuReading(StuReadingBean bean) {
        HLog.d(TAG, "学生提交研读: " + bean);
        // A 616 for a closed or earlier reading changes nothing.
        if (mReadingId == null || !mReadingId.equals(bean.getReadingId())) {
            return;
        }
        // Keyed by student id: a second submission from the same student replaces the first and
        // keeps its place in insertion order, so that student is never counted twice.
        mSubmitMap.put(bean.getStuId(), bean);
        refreshSubmitNum(SynReadingStatusBean.STATUS_NUM_CHANGED);
    }

    /**
     * Asks for the students who have not submitted, then sends the counts with the status given,
     * shows them on the chart and reports them.
     */
    private void refreshSubmitNum(int status) {
        // Never null here, since both callers run only while a reading is open.
        final String readingId = mReadingId;
        ReadingTeaModel.getInstance().getNoParticipateStuInfo(desktopId(), readingId, (success, msg, stuIds) -> {
            CommonDialogHelper.getInstance().hideProgress();
            // The answer is dropped if the reading closed or another opened while the query ran.
            if (!readingId.equals(mReadingId)) {
                return;
            }
            // On failure the previous count stays, and the status is still sent with it.
            if (success) {
                mNoSubmitNum = stuIds.size();
            }
            sendStatus(status);
            if (mReadingCircularLayout != null) {
                mReadingCircularLayout.setTeaData(circularData());
            }
            ReadingStatusHelper.getInstance().doSubmitRate(mSubmitMap.size(), mNoSubmitNum, 0, readingId, 1);
        });
    }

    /**
     * The desktop the class view pager is showing, looked up again for each query.
     */
    private static String desktopId() {
        return ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
    }

    /**
     * Recounted from the map on every call, so it always matches the map as it is now.
     */
    private int easyNum() {
        int easy = 0;
        for (StuReadingBean bean : mSubmitMap.values()) {
            if (bean.getLevel() == StuReadingBean.LEVEL_EASY) {
                easy++;
            }
        }
        return easy;
    }

    /** Tells the students the reading's status with its counts (615). */
    private void sendStatus(int status) {
        SynReadingStatusBean bean = new SynReadingStatusBean();
        bean.setReadingId(mReadingId);
        bean.setReadingStatus(status);
        bean.setStartTime(mStartTime);
        // Example: 3 students submitted (2 at LEVEL_EASY, 1 at another level) and 5 have not,
        // giving total 8, submit 3, easy 2, hard 1.
        bean.setTotalNum(mSubmitMap.size() + mNoSubmitNum);
        bean.setSubmitNum(mSubmitMap.size());
        bean.setEasyNum(easyNum());
        // Every level other than LEVEL_EASY counts as hard.
        bean.setHardNum(mSubmitMap.size() - easyNum());
        HLog.d(TAG, "发送研读状态: " + bean);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(615);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    private CircularChartView.CircularData circularData() {
        CircularChartView.CircularData data = new CircularChartView.CircularData();
        data.setTotalNum(mSubmitMap.size() + mNoSubmitNum);
        // Three slots: easy, an empty middle slot, and the rest; with the counts above this is {2,
        // 0, 1} out of a total of 8.
        data.setLevelNumList(new int[]{easyNum(), 0, mSubmitMap.size() - easyNum()});
        data.setStartTime(mStartTime);
        return data;
    }

    private void showChart() {
        if (mReadingCircularLayout == null) {
            // Kept while a reading is open; hideChart sets it back to null, so the next reading
            // gets a new one.
            mReadingCircularLayout = new ReadingCircularLayout();
        }
        mReadingCircularLayout.setTeacher(true);
        mReadingCircularLayout.show(AppManager.getAppManager().currentActivity());
    }

    private void hideChart() {
        if (mReadingCircularLayout != null) {
            // The null check lets clearData run when no chart was ever shown.
            mReadingCircularLayout.hide();
            mReadingCircularLayout = null;
        }
    }
}
