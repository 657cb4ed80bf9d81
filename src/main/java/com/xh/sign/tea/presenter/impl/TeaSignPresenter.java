/*
 * Teacher-side presenter for a roll-call (sign-in) task: it asks the model for the task detail,
 * stores the returned state (finish flag, sign type, silence and music switches), drives the
 * remaining-time countdown and music, and broadcasts socket messages to students. The usual path
 * is postSignState, then the model, then postStateSuccess, then getSignTask, then
 * getSignTaskSuccess. When the task is unfinished, that last step starts the timer, the headset
 * listener, the music and the start broadcast. Fields filled there (mTaskId, childTaskMap,
 * classMode, isSilent, mSignType, simpleClassroomTeaDetail) feed every later message. initMusic
 * must run before an unfinished task is handled, and detach releases the timer, the receiver and
 * the player.
 */
package com.xh.sign.tea.presenter.impl;

import android.content.Context;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.ToastUtils;
import com.xh.common.util.Utils;
import com.xh.responsebean.ClassDetailResponseDataBean;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.sign.tea.model.ITeaSignModel;
import com.xh.sign.tea.model.impl.TeaSignModel;
import com.xh.sign.tea.presenter.ITeaSignPresenter;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xh.xhcore.common.util.XHSPUtil;

import frame.toast.UnifiedToast;
import frame.utils.AppUtil;

import java.util.Map;

/**
 * 签到课堂页面Presenter
 */
public class TeaSignPresenter extends XhBasePresenter<ITeaSignView> implements ITeaSignPresenter {
    private final String TAG = TeaSignPresenter.class.getSimpleName();
    /**
     * Starts true and is overwritten by the server's isMusicOpen and by setMusicSuccess; playMusic
     * plays only while it is true.
     */
    private boolean isPlay = true;
    private boolean isSilent;//是否禁言
    /**
     * Becomes true once finishSuccess broadcasts the end message and is not reset in this class,
     * so later 400 messages built by getSocketMessage report the sign as finished.
     */
    private boolean isSendFinishMsg = false;
    /**
     * Only one countdown exists at a time: startFinishSignTimer clears any previous task before
     * creating a new one.
     */
    private RemainTimerTask signTimerTask;
    /**
     * Stored by postSignState and copied into each 400 message as the child task ids.
     */
    private Map<String, String> childTaskMap;
    private int classMode;
    private VolumeChangeManager mVolumeChangeManager;
    private PlayMusicManager mPlayMusicManager;
    /**
     * Compared against SignTaskState codes; it decides whether the timer, music and start
     * broadcast run and whether music toggles have any effect.
     */
    private int mIsFinish;
    /**
     * Value 1 and value 3 take separate branches in getSignTaskSuccess; the value is also passed
     * to the music manager to choose what to play.
     */
    private int mSignType;
    /**
     * Set by postSignState and setPlayMusicEnable; used as the fetch request id and as the payload
     * of every broadcast.
     */
    private String mTaskId;
    /**
     * Built with this presenter as its callback target, so results come back through
     * getSignTaskSuccess, postStateSuccess, finishSuccess and the other callback methods.
     */
    private ITeaSignModel mITeaSignModel = new TeaSignModel(this);
    private SimpleClassDetailDataBean simpleClassroomTeaDetail;
    /**
     * Set only by finishSignWithExit and consumed by finishSuccess, which then exits the app.
     */
    private boolean isExitApp;

    /**
     * Replaces the model; a replacement must report back through this presenter's callback
     * methods, because nothing else advances the flow.
     */
    public void setITeaSignModel(ITeaSignModel signModel) {
        mITeaSignModel = signModel;
    }

    @Override
    public void initMusic() {
        //初始化播放喇叭
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        // Both managers take the view cast to Context, so the attached view must be a Context or
        // this cast throws.
        mVolumeChangeManager = new VolumeChangeManager((Context) mView, false);
    }

    @Override
    public void getSignTaskInfo() {
        getSignTask();
    }

    //开始播放音乐
    private void playMusic() {
        // Music starts only for an unfinished task with music enabled; a finished task stays
        // silent even when isPlay is true.
        if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
            if (isPlay) {
                mPlayMusicManager.startPlayMusic(mSignType);
            }
        }
    }

    /**
     * 获取签到任务
     */
    private void getSignTask() {
        // The request combines the current desk from the view-pager position, the teacher id kept
        // in shared preferences, the classroom id and the stored mTaskId, so postSignState or
        // setPlayMusicEnable should have set mTaskId first.
        String deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean taskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, teacherId, deskId, classRoomId);
        mITeaSignModel.getSignTaskDetail(taskDetailReqBean);
    }

    /**
     * 查询签到任务失败
     *
     * @param errorCode 服务器返回错误码
     * @param msg       服务器返回错误信息
     * @param action    请求类型
     */
    @Override
    public void getSignTaskFailed(int errorCode, String msg, String action) {
        // Hides the progress dialog that postSignState showed before the fetch began.
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.getSignTaskFailed();
        }
        HLog.d(TAG, "获取签到学生失败: code： " + errorCode + " msg: " + msg);
        ToastUtils.showShort("获取签到学生失败: code： " + errorCode + " msg: " + msg);
    }

    /**
     * 查询签到任务成功
     *
     * @param stuListResBean
     */
    @Override
    public void getSignTaskSuccess(SignStuListResBean stuListResBean) {
        // Everything is inside a try, so an exception from the bean or the view is printed and
        // logged, and the remaining steps are skipped.
        try {
            CommonDialogHelper.getInstance().hideProgress();
            if (stuListResBean == null) {
                HLog.d(TAG, "getSignTaskSuccess() stuListResBean为空!");
                return;
            }
            classMode = stuListResBean.getClassMode();
            mIsFinish = stuListResBean.getIsFinish();
            mSignType = stuListResBean.getSignType();
            // The raw 0/1 value is kept because showTitle takes the int, while the boolean form is
            // stored for the silence broadcasts.
            int isSilentInt = stuListResBean.getIsSilent();//0-不禁言（开启发言），1-禁言（关闭发言）
            isSilent = (isSilentInt == 1);
            int isMusicOpen = stuListResBean.getIsMusicOpen();//0-不开启，1-开启
            isPlay = (isMusicOpen == 1);
            HLog.d(TAG,"state:mSignType="+mSignType+",isSilent="+isSilent+",isPlay="+isPlay);
            String titleName = stuListResBean.getSignTypeName();
            simpleClassroomTeaDetail = stuListResBean.getSimpleClassroomTeaDetail();
            if (mView != null) {
                mView.showTitle(titleName, mIsFinish, isSilentInt, isMusicOpen, mSignType);
                mView.showStuInfo(stuListResBean);
                //签到是进行中的则开启倒计时（签到已结束不需要开启）
                if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                    // The server's remaining time is in milliseconds and is truncated to whole
                    // seconds, for example 90500 gives 90.
                    startFinishSignTimer(stuListResBean.getRemainTime() / 1000);
                    //如果是上课点到
                    if (mSignType == 1) {
                        HLog.d(TAG, "上课签到通知刷新上课时间");
                        // For sign type 1 the class times are copied into a
                        // ClassDetailResponseDataBean and broadcast locally, and the active class
                        // is marked not over; type 3 marks it over and asks for the end-sign
                        // timer.
                        ContextMessage.sendMsg("tea_notify_start_time_refresh", getClassDetailResponseDataBean(simpleClassroomTeaDetail));
                        ClassRoomConfig.getInstance().setActiveClassOver(false);
                    } else if (mSignType == 3) {
                        ClassRoomConfig.getInstance().setActiveClassOver(true);
                        ContextMessage.sendMsg("tea_notify_request_end_sign_timer", "");
                    }
                }
            }
            // This runs outside the view check, so the sync service, listener, music and
            // broadcasts start even when no view is attached.
            if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                StartServiceHelper.getInstance().startKeepSyncIntentService();
                addDeviceVolumeListener();
                playMusicAndSendMsg();
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }

    }

    /**
     * 提交签到状态
     *
     * @param taskId 签到任务Id
     */
    @Override
    public void postSignState(String taskId, Map<String, String> childTaskMap) {
        // Task id and child map are saved before the request so that the follow-up fetch and the
        // later socket messages use them.
        this.mTaskId = taskId;
        this.childTaskMap = childTaskMap;
        CommonDialogHelper.getInstance().showProgress(false);
        // Success leads to postStateSuccess, which refetches the task; failure leads to
        // postStateFailed, which hides the dialog.
        mITeaSignModel.postSignState(ClassRoomConfig.getInstance().getUserId(), ClassRoomConfig.getInstance().getClassRoomId(), mTaskId);
    }

    /**
     * 开启签到结束的倒计时
     *
     * @param totalSecond 总的倒计时时间
     */
    private void startFinishSignTimer(final long totalSecond) {
        HLog.d(TAG, "签到结束倒计时：totalTime=" + totalSecond);
        // Clearing the old task first keeps a repeated fetch from running two countdowns that
        // update the same view.
        if (signTimerTask != null) {
            signTimerTask.clearAll();
            signTimerTask = null;
        }
        // A zero or negative total skips the timer and shows the ended state at once with the
        // warning colour and "结束00:00".
        if (totalSecond > 0) {
            signTimerTask = new RemainTimerTask(totalSecond, remainTime -> {
                // Ticks are mapped so that negative values are ignored, 0 means ended, 1 to 60
                // turns on the warning colour and anything above 60 is normal; for example 61 is
                // normal and 60 switches colour.
                if (remainTime < 0) {
                    return;
                }
                if (remainTime <= 0) {
                    changeUiStateTimer(true, false, remainTime);
                } else if (remainTime <= 60) {
                    changeUiStateTimer(false, true, remainTime);
                } else {
                    changeUiStateTimer(false, false, remainTime);
                }
            });
        } else {
            changeUiStateTimer(true, true, 0);
        }
    }

    private void changeUiStateTimer(final boolean isEnd, final boolean changeTimerColor, final long second) {
        // The view update is posted through Utils.sHandler, so it runs on that handler's thread
        // and not on the thread that delivers the timer tick.
        Utils.sHandler.post(new Runnable() {
            @Override
            public void run() {

                if (mView != null) {
                    mView.changeRemainTimeView(isEnd, changeTimerColor, getStrTime(second));
                }
            }
        });
    }

    /**
     * Formats seconds as "结束mm:ss" with two-digit padding; 125 gives minute 2 and s 5, so the
     * result is "结束02:05". Negative input becomes "结束00:00", and 100 minutes or more prints three
     * minute digits.
     */
    private String getStrTime(long second) {
        if (second < 0) {
            second = 0;
        }
        long minute = second / 60;
        long s = second % 60;
        String time = "结束" + ((minute < 10) ? ("0" + minute) : ("" + minute))
                + ":" + ((s < 10) ? ("0" + s) : (s + ""));
        return time;
    }

    /**
     * 提交签到状态成功
     */
    @Override
    public void postStateSuccess() {
        // Refetching after a successful post lets getSignTaskSuccess rebuild all state and hide
        // the dialog.
        getSignTask();
    }

    /**
     * 提交签到状态失败
     *
     * @param code
     * @param msg
     */
    @Override
    public void postStateFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            mView.getSignTaskFailed();
        }
        // The view is told through getSignTaskFailed, the same callback used when a fetch fails.
        ToastUtils.showShort("获取签到失败!code : " + code + " msg: " + msg);
    }

    /**
     * 播放音乐并通知所有学生
     */
    private void playMusicAndSendMsg() {
        //播放喇叭
        playMusic();

        //开始点到时通知所有学生进入点到
        sendStartSignMsg();

        //需要发送详情给学生端(同步时使用)
        sendTaskDetailToStu();


        //同步完成
        PrePareToolManager.prepareSynStatus(mTaskId, true);
    }

    /**
     * The receiver is registered before the listener is set, and detach undoes both. Only a
     * headset state of 1 produces a toast, and the two volume callbacks do nothing.
     */
    private void addDeviceVolumeListener() {
        //注册监听音频事件
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void headSetChanged(int state) {
                //当前耳机插入状态，1:插入 , 其他没有插入
                if (state == 1) {
                    ToastUtils.showShort("监测到您耳机为插入状态");
                }
            }

            @Override
            public void onCallVolumeChanged(int volume) {
            }

            @Override
            public void onVolumeChanged(int volume) {
            }
        });
    }


    /**
     * 教师点到，发送详情给学生端(同步时使用)
     */
    private void sendTaskDetailToStu() {
        // The detail message itself is built and sent by the view; this only forwards while a view
        // is attached.
        if (mView != null) {
            mView.sendTaskDetailToStu();
        }
    }

    /**
     * 教师设置发言禁言
     *
     * @param taskId
     * @param off
     */
    @Override
    public void setSpeak(String taskId, boolean off) {
        // The request carries the stored mTaskId together with the flag, and the outcome comes
        // back through setSpeakSuc or setSpeakFail.
        mITeaSignModel.setSpeak(off, mTaskId);
    }

    /**
     * 教师设置发言禁言成功
     */
    @Override
    public void setSpeakSuc(boolean off) {
        // The silence flag is updated even without a view, but the toast and the broadcasts run
        // only while a view is attached.
        isSilent = off;
        if (mView != null) {
            if (off) {
                mView.showToast("已关闭发言");
                sendSilentMsg();
            } else {
                mView.showToast("已开启发言");
                sendSilentOffMsg();
            }
        }
    }

    /**
     * 发送禁言消息（禁言：关闭发言）
     */
    private void sendSilentMsg() {

        // Socket type 404 closes speaking for all students and 405 in sendSilentOffMsg reopens it;
        // each also sends a local ContextMessage so other parts of this app can react.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(404);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        ContextMessage.sendMsg("code_tea_silent", null);
    }

    /**
     * 发送解除禁言消息（开启发言）
     */
    private void sendSilentOffMsg() {
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(405);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
        ContextMessage.sendMsg("code_tea_silent_off", null);
    }

    /**
     * 老师设置音乐播放
     *
     * @param taskId
     * @param isPlay
     */
    @Override
    public void setPlayMusicEnable(String taskId, boolean isPlay) {
        this.mTaskId = taskId;
        mITeaSignModel.setMusicPlayOrPaused(taskId, isPlay);
    }


    /**
     * 老师设置音乐播放成功
     */
    @Override
    public void setMusicSuccess(boolean isPlay) {
        // The stored flag changes only after the server accepts it, so later 400 messages and
        // playMusic see the confirmed value; 409 tells students play and 408 pause.
        this.isPlay = isPlay;
        //开始或者暂停音乐
        startPlayOrPauseMusic(isPlay);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(isPlay ? 409 : 408);
        socketMessage.setMessageCreateOnline();
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 老师设置音乐播放失败
     */
    @Override
    public void setMusicFailed(boolean isPlay, int code, String msg) {
        if (mView != null) {
            // The view puts its music switch back to the given state, since the server refused the
            // change.
            mView.resetMusicState(isPlay);
            ToastUtils.showShort("设置失败!code : " + code + " msg: " + msg);
        }

    }

    /**
     * 开始或者暂停音乐
     *
     * @param isPlay
     */
    private void startPlayOrPauseMusic(boolean isPlay) {
        // Once the task is finished, toggles change nothing locally. Resuming uses restartMusic,
        // while the first start in playMusic uses startPlayMusic.
        if (mIsFinish == SignTaskState.FINISH.getCode()) {
            return;
        }
        if (isPlay) {
            if (mPlayMusicManager != null) {
                mPlayMusicManager.restartMusic(mSignType);
            }
        } else {
            if (mPlayMusicManager != null) {
                mPlayMusicManager.pauseMusic();
            }
        }
    }

    /**
     * 老师设置发言禁言失败
     *
     * @param errorCode
     * @param msg
     * @param action
     */
    @Override
    public void setSpeakFail(int errorCode, String msg, String action) {
        if (mView != null) {
            // The view restores its speak switch after the server refuses.
            mView.setSpeak();
            ToastUtils.showShort("设置失败!code : " + errorCode + " msg: " + msg);
        }
    }

    /**
     * 结束签到
     */
    @Override
    public void finishSign(String taskId, boolean isMannual, boolean isExit) {
        // The request uses the given taskId, not the stored one, and isMannual is passed on to the
        // model; the outcome comes back through finishSuccess or finishFailed.
        CommonDialogHelper.getInstance().showProgress(false);
        String deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean taskDetailReqBean = new BaseTaskDetailReqBean(taskId, teacherId, deskId, classRoomId);
        mITeaSignModel.finishSignTask(taskDetailReqBean, isMannual);
    }


    @Override
    public void finishSignWithExit(String mTaskId) {
        // The flag makes the next finishSuccess exit the app; this path always reports the finish
        // as manual.
        isExitApp = true;//注销账号
        CommonDialogHelper.getInstance().showProgress(false);
        String deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classRoomId = ClassRoomConfig.getInstance().getClassRoomId();
        BaseTaskDetailReqBean taskDetailReqBean = new BaseTaskDetailReqBean(mTaskId, teacherId, deskId, classRoomId);
        mITeaSignModel.finishSignTask(taskDetailReqBean, true);
    }

    /**
     * 结束签到成功
     */
    @Override
    public void finishSuccess(final SimpleClassDetailDataBean simpleClassroomTeaDetail, boolean sendMsg) {
        // sendMsg controls both the 402 broadcast and the view's finishTask, so with false the
        // view receives no finish call.
        CommonDialogHelper.getInstance().hideProgress();
        if (sendMsg) {
            isSendFinishMsg = true;
            //发送结束点到的socket消息
            sendFinishMsg();
        }
        if (mView != null) {
            if (sendMsg) {
                mView.finishTask(simpleClassroomTeaDetail);
            }
        }
        // Exit happens only when both the exit flag and ScreenConfig.isShowWxQrCode are true: a
        // toast first, then AppUtil.exitApp one second later.
        if (isExitApp && ScreenConfig.isShowWxQrCode()) {//开启注销账号
            Utils.sHandler.post(() -> {
                HLog.d(TAG, "finishSuccess: 开始注销账号");
                UnifiedToast.showMsg("账号正在注销");
                Utils.sHandler.postDelayed(AppUtil::exitApp, 1000);
            });
        }
        // Reset on every success, so a later ordinary finish never exits the app.
        isExitApp = false;
    }

    /**
     * 结束点到失败
     *
     * @param code
     * @param msg
     * @param action
     */
    @Override
    public void finishFailed(int code, String msg, String action) {
        // isExitApp is left as it was, so a later successful finish after finishSignWithExit still
        // exits the app.
        CommonDialogHelper.getInstance().hideProgress();
        HLog.d(TAG, "结束失败!code : " + code + " msg: " + msg);
        ToastUtils.showShort("结束失败!code : " + code + " msg: " + msg);
    }

    /**
     * 通过通道发送结束点到的通知消息
     */
    private void sendFinishMsg() {
        // Type 402 carries only the task id and goes to all students.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(402);
        socketMessage.setMessageCreateOnline();
        HLog.d(TAG, "结束点到，通道发送: " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    /**
     * 给学生发送恢复点到的消息
     *
     * @param id 学生id
     */
    @Override
    public void sendSignRecoverModeMsgToStu(final String id, boolean recoverPlayMusic) {
        // The message is built on the executor, so it reflects the state at that moment, including
        // isSendFinishMsg, and it is sent to the one student id given.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HLog.d(TAG, "isSendFinishMsg=" + isSendFinishMsg);
                SocketMessage socketMessage = getSocketMessage(recoverPlayMusic);
                HLog.d(TAG, "发送的消息给单个学生：" + socketMessage + "学生id ： " + id);

                StartServiceHelper.getInstance().sendSocketMsgTeacherToMoreStudent(socketMessage, id);
            }
        });

    }

    /**
     * 通知所有学生端点到结束
     */
    @Override
    public void sendStuEndSign() {
        // Type 412 carries the task id to all students.
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(mTaskId);
        socketMessage.setMessageType(412);
        socketMessage.setMessageCreateOnline();
        HLog.d(TAG, "老师进入点到通知已进入学生发送进入消息: " + socketMessage);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
    }

    //开始点到时通知所有学生进入点到
    private void sendStartSignMsg() {
        // Built and sent off the caller's thread, with needRecoverPlayMusic set to true for every
        // student at start.
        Utils.mostExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SocketMessage socketMessage = getSocketMessage(true);
                HLog.d(TAG, "发送的消息：" + socketMessage);
                StartServiceHelper.getInstance().sendMsgTeacherToAll(socketMessage);
            }
        });
    }

    /**
     * Reads simpleClassroomTeaDetail, so it must run after getSignTaskSuccess has stored a
     * non-null detail. The type 400 payload bundles the task, desk, classroom, teacher, mode,
     * child ids, silence, sign type, class settings and finish flag.
     */
    private SocketMessage getSocketMessage(boolean needRecoverPlayMusic) {
        String deskId = ClassRoomConfig.getInstance().getDesktopIdByViewPagerPosition();
        int teacherId = XHSPUtil.getInt("teacher_userId");
        String classroomId = ClassRoomConfig.getInstance().getClassRoomId();
        SocketMessage socketMessage = new SocketMessage();
        SynchronousSignBean bean = new SynchronousSignBean(mTaskId, deskId, classroomId, teacherId, needRecoverPlayMusic);
        bean.setClassMode(classMode);
        bean.setChildTaskId(childTaskMap);
        bean.setSilent(isSilent);
        bean.setSignType(mSignType);
        bean.setAttendClass(simpleClassroomTeaDetail.getAttendClass());
        bean.setSetClassTime(simpleClassroomTeaDetail.isSetClassTime());
        bean.setOpenAdvanceSignOut(simpleClassroomTeaDetail.getOpenAdvanceSignOut());
        bean.setSignFinish(isSendFinishMsg);
        bean.setTeaStartSignTask(true);
        socketMessage.setDataBean(bean);
        socketMessage.setMessageType(400);
        socketMessage.setMessageCreateOnline();
        return socketMessage;
    }

    /**
     * Copies the class timing fields one by one into the response bean used by the type 1 refresh
     * broadcast.
     */
    public ClassDetailResponseDataBean getClassDetailResponseDataBean(SimpleClassDetailDataBean simpleClassroomTeaDetail) {
        ClassDetailResponseDataBean bean = new ClassDetailResponseDataBean();
        bean.setStartTime(simpleClassroomTeaDetail.getStartTime());
        bean.setEndTime(simpleClassroomTeaDetail.getEndTime());
        bean.setRealStartTime(simpleClassroomTeaDetail.getRealStartTime());
        bean.setRealEndTime(simpleClassroomTeaDetail.getRealEndTime());
        bean.setTimeStatus(simpleClassroomTeaDetail.getTimeStatus());
        bean.setSetClassTime(simpleClassroomTeaDetail.isSetClassTime());
        bean.setAttendClass(simpleClassroomTeaDetail.getAttendClass());
        bean.setTotalLength(simpleClassroomTeaDetail.getTotalLength());
        bean.setRemainTime(simpleClassroomTeaDetail.getRemainTime());
        bean.setRecentClassroomLength(simpleClassroomTeaDetail.getRecentClassroomLength());
        bean.setTimeLimit(simpleClassroomTeaDetail.getTimeLimit());
        bean.setOpenAdvanceSignOut(simpleClassroomTeaDetail.getOpenAdvanceSignOut());
        bean.setToBeContinued(simpleClassroomTeaDetail.isToBeContinued());
        return bean;
    }

    /**
     * 解绑view
     */
    @Override
    public void detach() {
        // Clears the exit flag, stops the countdown, unregisters and drops the volume manager, and
        // releases the player before the base class detaches the view.
        this.isExitApp = false;
        //clear Timers
        if (signTimerTask != null) {
            signTimerTask.clearAll();
        }
        if (mVolumeChangeManager != null) {
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager = null;
        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }
        super.detach();
    }
}
