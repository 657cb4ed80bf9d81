/*
 * Runs the student side of a reading session as a lazily created singleton. init registers
 * listeners on ContextMessage, the sync-player helper and ReadingStuModel. handleReadingStatus
 * turns each SynReadingStatusBean into opening, pausing, resuming or closing the level-choice
 * layout, the circular statistics chart and a floating thumbnail. currentStatus (unsubmitted,
 * submitted or closed) decides which of these views show and resume bring back, and the model
 * callbacks move it on after a submit or a status query. A successful level submit is reported to
 * the teacher as a 616 socket message.
 */
package com.xh.reading.stu.manager;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.askanswer.StuPlayerStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.synplayer.helper.StuSyncPlayerStatusHelper;
import com.xh.common.base.AppManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.reading.common.view.ReadingCircularLayout;
import com.xh.reading.stu.ReadingStuFloatLayout;
import com.xh.reading.stu.model.ReadingStuModel;
import com.xh.reading.stu.ui.ReadingStuLayout;
import com.xh.reading.weiget.CircularChartView;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生研读
 */
public class StuReadingManager {

    private static final String TAG = "StuReadingManager";

    private static StuReadingManager instance;

    /**
     * Level-choice layout, created on the first show and dropped by close so that the next show
     * builds a fresh one.
     */
    private ReadingStuLayout mReadingStuLayout;

    /**
     * Thumbnail shown while paused; it is rebuilt on each pause and set to null whenever it is
     * hidden.
     */
    private ReadingStuFloatLayout mReadingStuFloatLayout;

    /**
     * Statistics chart, created on demand by showCircularLayout and dropped by close.
     */
    private ReadingCircularLayout mReadingCircularLayout;

    private String mReadingId;

    /**
     * Latest counts, replaced by every addStuReadingNum call; close empties its level list but
     * keeps the object.
     */
    private CircularChartView.CircularData mCircularData;

    /**
     * Fixed at construction, so a nickname set later is not used for level submissions, whereas
     * getStuNickName reads it fresh each time.
     */
    private String userName;

    /**
     * Becomes SUBMIT after a submit, a non-zero status reply or a super-student show, becomes
     * CLOSE on close, and returns to UN_SUBMIT on an open status or a status reply of level 0.
     */
    private int currentStatus = STATUS_UN_SUBMIT;

    /**
     * Holds the raw readingStatus of the last handled bean, so it is compared with
     * SynReadingStatusBean's STATUS_ constants, not with this class's own.
     */
    private int mTeaReadingStatus;

    private static final int STATUS_UN_SUBMIT = 0;

    private static final int STATUS_SUBMIT = 1;

    private static final int STATUS_CLOSE = 2;

    private StuReadingManager (){
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        userName = TextUtils.isEmpty(nickName) ? "学生" : nickName;
    }

    /**
     * Created lazily with double-checked locking on the class, so every caller shares this one
     * manager and its state.
     */
    public static StuReadingManager getInstance(){
        if (instance == null) {
            synchronized (StuReadingManager.class) {
                if (instance == null) {
                    instance = new StuReadingManager();
                }
            }
        }
        return instance;
    }


    /**
     * The start-task key re-runs init, and the two disconnect keys close an open reading unless
     * ignore() holds.
     */
    private ContextMessage.IMessageListener mMessageListener = (key, data) -> {
        if ("syn_start_task_id".equals(key)) {
            init();
        } else if ("teacher_outline_action".equals(key)
                || "update_student_noconnection_status".equals(key)) {
            HLog.d(TAG, "收到掉线 action: "+key+" currentStatus:  "+ currentStatus);
            if (ignore()) {
                return;
            }
            // 如果没有关闭研读，则关闭研读
            if (currentStatus != STATUS_CLOSE) {
                close();
                StuPlayerStatusHelper.sendMsg(true);
            }
        }
    };

    /**
     * True for one-to-one formal classes and auto classes, where disconnect events leave the
     * reading running.
     */
    private boolean ignore(){
        StudentClassRoomConfig studentClassRoomConfig = StudentClassRoomConfig.getInstance();
        return studentClassRoomConfig.isFormalToOne() || studentClassRoomConfig.isAutoClass();
    }

    /**
     * 提交研读之后，需要设置是单班还是自动班开启的研读， 需要自己设置 CircularData的值
     * @param level
     */
    private void autoSetReadingNum(int level) {
        // Only those two class kinds get locally built counts with a total of 1. Level 1 gives
        // easy 1 and hard 0, and any other level gives easy 0 and hard 1, so level 2 yields the
        // level list {0, 0, 1}. A startTime that is still 0 falls back to the current time.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) {
            SynReadingStatusBean bean = new SynReadingStatusBean();
            bean.setTotalNum(1);
            bean.setEasyNum(level == 1?1:0);
            bean.setHardNum(level == 1? 0:1);
            bean.setStartTime(startTime == 0? System.currentTimeMillis(): startTime);
            addStuReadingNum(bean);
        }
    }

    private ReadingStuLayout.OnLevelItemClickListener mOnLevelItemClickListener = new ReadingStuLayout.OnLevelItemClickListener() {
        @Override
        public void onClick(int level, long time) {
            // 发送
            HLog.d(TAG, "点击等级,发送... level: "+level +" mReadingId: "+ mReadingId+" userName: "+userName);
            // The result comes back through mOnSubmitReadingListener, which init registers on the
            // model.
            ReadingStuModel.getInstance().sendStuReadingLevel(mReadingId, level, time,userName);
        }
    };

    private ReadingStuModel.OnSubmitReadingListener mOnSubmitReadingListener = new ReadingStuModel.OnSubmitReadingListener() {
        @Override
        public void onStartSuccess(String readingId, int level) {
            HLog.d(TAG, "提交研读状态成功: readingId: "+ readingId +" level: "+ level);
            // Nothing is done when the level layout has already been dropped, for example after
            // close.
            if (mReadingStuLayout != null) {
                QuickToolsStuStatusHelper.getInstance().doSubmitRate(2, 1,1,2,level == 1 ? "绿灯" :"红灯",1);
                // doChangedStatus runs first so that currentStatus is SUBMIT and the chart exists
                // before autoSetReadingNum pushes its counts into it. In the rate report, level 1
                // is sent as 绿灯 and every other level as 红灯.
                doChangedStatus();
                // 通道发送到老师
                sendStuReadingToTea(readingId, level);
                // 自动班或者 单班，需要设置研读人数
                autoSetReadingNum(level);
            }
        }

        @Override
        public void onStartFailed(int code, String msg) {
            HLog.d(TAG, "提交研读失败code: "+ code +" msg: "+ msg);
            // A 430 code also reaches the toast below, because only 10004 is handled without one.
            if(code == 430){
                QuickToolsStuStatusHelper.getInstance().openToolFailed(2);
            }
            // A 10004 code switches to the chart just as a successful submit would, with no
            // message shown.
            if (code == 10004) {
                doChangedStatus();
            } else {
                ToastUtils.showShort("提交失败!code:"+ code +",msg:"+ msg);
            }
        }
    };

    private ReadingStuModel.OnGetReadingStatusListener mOnGetReadingStatusListener = new ReadingStuModel.OnGetReadingStatusListener() {
        @Override
        public void onSuccess(int level) {
            HLog.d(TAG, "获取研读状态成功: level: "+ level +" mReadingId: "+ mReadingId);
            // A close after getNetStatus sets this flag, so a late reply cannot reopen any view.
            if (mClosedSinceStatusRequest) {
                return;
            }
            // Any non-zero level counts as submitted.
            currentStatus = level == 0? STATUS_UN_SUBMIT:STATUS_SUBMIT;
            if (level != 0) {
                QuickToolsStuStatusHelper.getInstance().onAlreadySubmit(2);
            }
            // Views change only while the last handled teacher status is resume. mTeaReadingStatus
            // is read when the reply arrives, so a newer status handled in the meantime decides
            // the outcome.
            if (mTeaReadingStatus == SynReadingStatusBean.STATUS_RESUME) {
                if (level == 0) {
                    show(mReadingId);
                } else {
                    doChangedStatus();
                    autoSetReadingNum(level);
                }
            }
        }

        @Override
        public void onFailed(int code, String msg) {
            HLog.d(TAG,"获取研读状态失败:code: "+ code +" msg: "+ msg);
            ToastUtils.showShort("获取状态失败!");
            // The chart is shown even on failure, except for a closed reading, because
            // doChangedStatus returns early for STATUS_CLOSE.
            doChangedStatus();
        }
    };

    /**
     * Start time from the last open or resume status, used by autoSetReadingNum; it stays 0 until
     * one of those arrives.
     */
    private long startTime = 0;

    /**
     * Set by close and cleared by getNetStatus, so a status reply can tell whether a close came in
     * between.
     */
    private boolean mClosedSinceStatusRequest;

    /**
     * 进行初始化工作
     */
    public void init() {
        // init also re-runs on each syn_start_task_id message, which repeats these registrations.
        ContextMessage.addMessageListener(mMessageListener);
        StuSyncPlayerStatusHelper.getInstance().addSyncStatusPlayListener(mOnPlaySyncStatusListener);
        StudentReadingMsgReceiveManager.getInstance().init();
        ReadingStuModel.getInstance().setOnGetReadingStatusListener(mOnGetReadingStatusListener);
        ReadingStuModel.getInstance().setOnSubmitReadingListener(mOnSubmitReadingListener);
    }


    private void setThumbnailData(SynReadingStatusBean readingStatusBean) {
        initThumbnail(readingStatusBean.getStartTime(), readingStatusBean.getTotalNum(), readingStatusBean.getSubmitNum());
    }


    private String getStuNickName(){
        String nickName = StudentClassRoomConfig.getInstance().getNickName();
        return TextUtils.isEmpty(nickName) ? "学生" : nickName;
    }

    /**
     * 发送研读结果给老师 (616)
     */
    private void sendStuReadingToTea(String readingId, int level) {
        // Student id, desk id and teacher id are read from the classroom config at send time, and
        // the name falls back to 学生 just as in the constructor.
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        StuReadingBean stuReadingBean = new StuReadingBean();
        stuReadingBean.setReadingId(readingId);
        stuReadingBean.setLevel(level);
        stuReadingBean.setStuId(config.getStudentId());
        stuReadingBean.setStudentName(getStuNickName());
        stuReadingBean.setDesktopId(config.getCurrentClassRoomDeskTopId());
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(stuReadingBean);
        socketMessage.setMessageType(616);
        socketMessage.setMessageCreateBYSimple(false);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, config.getTeacherId());
    }


    public void show(String readingId) {
        // 如果是超级用户不显示研读布局，只显示统计图
        if (SuperRoleConfig.isSuperStu()) {
            currentStatus = STATUS_SUBMIT;
            showCircularLayout();
            return;
        }
        // The click listener is attached once, when the layout is built.
        if (mReadingStuLayout == null) {
            mReadingStuLayout = new ReadingStuLayout();
            mReadingStuLayout.init();
            mReadingStuLayout.addOnLevelItemClickListener(mOnLevelItemClickListener);
        }
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        mReadingId = readingId;
        // The layout receives true only while the student has not submitted; after a submit, the
        // same call passes false.
        mReadingStuLayout.show(activity, currentStatus == STATUS_UN_SUBMIT);

    }

    /**
     * 设置缩略图
     * @param startTime  startTime 开始时间
     * @param totalNum totalNum 研读总数
     * @param submitNum submitNum 提交数
     */
    private void initThumbnail(long startTime, int totalNum, int submitNum) {
        HLog.d(TAG, "缩略图数据: startTime: "+ startTime +" totalNum: "+ totalNum +" submitNum: "+ submitNum);
        // Without a thumbnail, which exists only after showFloatLayout, these counts are dropped.
        if (mReadingStuFloatLayout != null) {
            CircularChartView.CircularData circularData = new CircularChartView.CircularData();
            circularData.setTotalNum(totalNum); //设置一个总数
            // The thumbnail puts the whole submit count in the first slot, so a total of 30 with
            // 12 submitted gives {12, 0, 0}, and all three arcs use the same colour pair.
            circularData.setLevelNumList(new int[]{submitNum, 0, 0}); // 设置提交数
            circularData.setStartTime(startTime); // 设置开始时间
            List<int[]> levelArcColorList = new ArrayList<>();
            levelArcColorList.add(new int[]{Color.parseColor("#3D000000"), Color.parseColor("#3D000000")}); // 设置初始颜色
            levelArcColorList.add(new int[]{Color.parseColor("#3D000000"), Color.parseColor("#3D000000")}); // 设置初始颜色
            levelArcColorList.add(new int[]{Color.parseColor("#3D000000"), Color.parseColor("#3D000000")}); // 设置初始颜色
            circularData.setLevelArcColorList(levelArcColorList);
            mReadingStuFloatLayout.setData(circularData);
        }

    }

    /**
     * 设置研读人数数据
     * @param stuReadingBean
     */
    private void addStuReadingNum(SynReadingStatusBean stuReadingBean) {
        if (stuReadingBean == null) {
            return;
        }
        // Level slots are {easy, 0, hard}, so easy 3 and hard 2 out of a total of 5 give {3, 0,
        // 2}. The chart is updated only after a submit; until then the counts wait in
        // mCircularData for showCircularLayout.
        mCircularData = new CircularChartView.CircularData();
        mCircularData.setTotalNum(stuReadingBean.getTotalNum());
        mCircularData.setLevelNumList(new int[]{stuReadingBean.getEasyNum(), 0, stuReadingBean.getHardNum()});
        mCircularData.setStartTime(stuReadingBean.getStartTime());
        if (mReadingCircularLayout != null && currentStatus == STATUS_SUBMIT) {
            mReadingCircularLayout.setData(mCircularData);
        }
    }


    /**
     * mReadingId and mTeaReadingStatus are overwritten first, so later clicks, callbacks and views
     * use this bean's values.
     */
    public void handleReadingStatus(SynReadingStatusBean readingStatusBean) {
        mReadingId = readingStatusBean.getReadingId();
        mTeaReadingStatus = readingStatusBean.getReadingStatus();
        boolean commandSource = readingStatusBean.isSingleToStu();
        HLog.d(TAG, "研读模式mReadingId：" +" "+ readingStatusBean.toString());
        addStuReadingNum(readingStatusBean);
        // A bean flagged singleToStu, like the resume bean ReadingStuSendHelper builds, skips the
        // switch and asks the server for the stored level, and that status reply then decides the
        // views. A pause status in this branch also shows the thumbnail.
        if(commandSource){
            getNetStatus();
            StuPlayerStatusHelper.sendMsg(false);
            if (mTeaReadingStatus == SynReadingStatusBean.STATUS_PAUSE) {
                pause();
                setThumbnailData(readingStatusBean);
            }
            return;
        }
        switch (readingStatusBean.getReadingStatus()) {
            case SynReadingStatusBean.STATUS_CLOSE: //关闭
                close();
                StuPlayerStatusHelper.sendMsg(true);
                break;
            case SynReadingStatusBean.STATUS_RESUME: // 恢复
                // Keeps the start time for locally built counts, and removes the thumbnail before
                // restoring the earlier view.
                startTime = readingStatusBean.getStartTime();
                hideFloatLayout();
                resume();
                break;
            case SynReadingStatusBean.STATUS_PAUSE://暂停
                // pause creates the thumbnail, so its data has to be set after this call.
                pause();
                setThumbnailData(readingStatusBean);
                break;
            case SynReadingStatusBean.STATUS_OPEN://开始
                // The reset comes before show so that the level layout is interactive and
                // doChangedStatus, which ignores a closed reading, works again after a close.
                currentStatus = STATUS_UN_SUBMIT;
                startTime = readingStatusBean.getStartTime();
                show(mReadingId);
                StuPlayerStatusHelper.sendMsg(false);
                break;
            case SynReadingStatusBean.STATUS_NUM_CHANGED://设置研读数据
                addStuReadingNum(readingStatusBean);
                break;

        }
    }


    private void pause(){
        if (mReadingStuLayout != null) {
            mReadingStuLayout.pause();
        }

        // The chart is paused only after a submit, which matches when it is shown.
        if (mReadingCircularLayout != null && currentStatus == STATUS_SUBMIT) {
            mReadingCircularLayout.pause();
        }
        showFloatLayout();
        setFloatLayoutUnEnable();
    }

    /**
     * 显示缩略图信息
     */
    private void showFloatLayout(){
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        // The old thumbnail is removed first, so each pause replaces the thumbnail instead of
        // stacking a second one; the cast needs the current activity's content view to be a
        // ViewGroup.
        hideFloatLayout();
        mReadingStuFloatLayout = new ReadingStuFloatLayout(activity);
        mReadingStuFloatLayout.show(activity, (ViewGroup) activity.getContentView(), 0);
        mReadingStuFloatLayout.setOnClickListener(mOnClickListener);
    }


    private void setFloatLayoutUnEnable() {
        if (mReadingStuFloatLayout != null) {
            mReadingStuFloatLayout.setEnable(false);
        }
    }


    private void hideFloatLayout() {
        // Setting the field to null makes initThumbnail and setFloatLayoutUnEnable do nothing
        // until the next pause.
        if (mReadingStuFloatLayout != null) {
            mReadingStuFloatLayout.setData(null);
            mReadingStuFloatLayout.dismiss();
            mReadingStuFloatLayout = null;
        }
    }

    /**
     * 恢复上次的状态
     */
    private void resume(){
        // When unsubmitted, the level layout is restored, or built if a close left none. When
        // submitted, the chart and handwriting are restored, or the chart is created through
        // doChangedStatus. A closed reading restores nothing.
        if (currentStatus == STATUS_UN_SUBMIT) {
            if (mReadingStuLayout == null) {
                show(mReadingId);
            } else {
                mReadingStuLayout.resume();
            }
        }
        if (currentStatus == STATUS_SUBMIT) {
            if (mReadingCircularLayout == null) {
                doChangedStatus();
            } else {
                if (mReadingStuLayout != null) {
                    mReadingStuLayout.resumeHandWriteView();
                }
                mReadingCircularLayout.resume();
            }
        }
    }

    /**
     * 获取学生研读状态
     */
    private void getNetStatus() {
        // The flag is cleared before the request, so only a close after this point voids the
        // reply.
        mClosedSinceStatusRequest = false;
        ReadingStuModel.getInstance().getStuReadingStatus(mReadingId);
    }

    private void doChangedStatus() {
        // A closed reading never switches to the chart until currentStatus leaves STATUS_CLOSE.
        if (currentStatus == STATUS_CLOSE) {
            HLog.d("rdlog", "研读处于关闭状态 不显示统计图");
            return;
        }
        HLog.d(TAG, "显示统计图");
        currentStatus = STATUS_SUBMIT;
        // show is called after SUBMIT is set, so the level layout receives false before the chart
        // is shown.
        show(mReadingId);
        showCircularLayout();

    }

    private void showCircularLayout(){
        BaseActivity activity = AppManager.getAppManager().currentActivity();
        if (mReadingCircularLayout == null) {
            // The chart object is reused across calls and rebuilt only after close; mCircularData
            // may still be null if no counts have arrived.
            mReadingCircularLayout = new ReadingCircularLayout();
        }
        mReadingCircularLayout.setTeacher(false);
        mReadingCircularLayout.show(activity);
        mReadingCircularLayout.setData(mCircularData);
    }

    private void hideReadingStuLayout() {
        if (mReadingStuLayout != null) {
            mReadingStuLayout.hideReadingLayout();
        }
    }

    /**
     * 关闭研读
     */
    private void close(){
        HLog.d("rdlog", "关闭研读" );
        // Setting the flag voids any status reply still pending from getNetStatus.
        currentStatus = STATUS_CLOSE;
        mClosedSinceStatusRequest = true;
        hideFloatLayout();

        if (mCircularData != null) {
            // The counts object is kept but its levels are cleared, so a chart shown before new
            // counts arrive gets a null level list.
            mCircularData.setLevelNumList(null);
        }
        if (mReadingStuLayout != null) {
            // Both layouts are dropped so that the next open builds fresh ones.
            mReadingStuLayout.hide();
            mReadingStuLayout = null;
            HLog.d("rdlog","关闭研读 hide mReadingStuLayout");
        }

        if (mReadingCircularLayout != null) {
            mReadingCircularLayout.hide();
            mReadingCircularLayout = null;
            HLog.d("rdlog","关闭研读 hide mReadingCircularLayout");
        }
    }
    /**
     * Tapping the thumbnail removes it and restores the view that matches currentStatus.
     */
    private View.OnClickListener mOnClickListener = view -> {
        hideFloatLayout();
        resume();
    };
    /**
     * 同步播放状态监听
     */
    private StuSyncPlayerStatusHelper.OnPlaySyncStatusListener mOnPlaySyncStatusListener = start -> {
        // Only forwards the play-sync start flag to the message receiver.
        StudentReadingMsgReceiveManager.getInstance().setStuStartSyn(start);
    };

    public void clearAll() {
        // Undoes init's message and sync listeners and receiver setup.
        clear();
        StuSyncPlayerStatusHelper.getInstance().removeSyncPlayStatusListener(mOnPlaySyncStatusListener);
        StudentReadingMsgReceiveManager.getInstance().clearAll();
    }

    /**
     * Removes only the ContextMessage listener; the sync listener, the receiver and the model
     * listeners stay registered.
     */
    public void clear(){
        ContextMessage.removeMessageListener(mMessageListener);
    }
}
