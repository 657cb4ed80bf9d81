/*
 * Student-side screen for a sign task that is still running, built on BaseStuSignActivity.
 * handleData reads the task id and entry type, and initView closes a finished-sign screen and
 * tells the teacher the student is online. showData then picks between the sign tab and the chat
 * view from the finish, sign and role state. Later changes arrive as string-keyed ContextMessage
 * events in onMsgEvent; most compare a task id with parentTaskId before finishing, restarting or
 * syncing music and silence. onMyDestroy detaches the voice listeners and resets the shared status
 * flags, unless isClear shows that teardown already ran.
 */
package com.xh.sign.stu.ui.impl;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.xh.business_module.agoralivechat.AgoraStuVoiceChatManager;
import com.xh.business_module.agoralivechat.OnStuVoiceHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.classroomconfig.SuperRoleConfig;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.SynRecoverHelper;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.stu.presenter.impl.StuSignPresenter;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.sockethelper.WsToastHelper;
import com.xh.ws.socketrelation.bean.SocketMessage;

import frame.utils.KeyBoardUtils;

import java.util.Locale;

//未结束的签到
public class StuUnFinishSignActivity extends BaseStuSignActivity implements View.OnClickListener {

    private final static String TAG = StuUnFinishSignActivity.class.getSimpleName();
    /**
     * Read from the intent in handleData; if the extra is absent it is null, and the
     * BEFORE_HAND_SIGN and system/socket checks in showData are then false.
     */
    private SynEnterManager.EnterSignType enterSignType;
    /**
     * Set by exitActivity, which has already run clear(), so onMyDestroy skips a second clear().
     */
    protected boolean mIsRestart = false;

    /**
     * Copied from the server state in showData; 3 gates the feedback page, the sign-out message
     * and the finish button, while 1 gates the home refresh.
     */
    private int signType;
    /**
     * Set after the "action_new_syn_task" teardown, so any later onMyDestroy call returns at once
     * instead of detaching listeners and resetting flags again.
     */
    private boolean isClear; //是否需要清除内存和解绑listener
    /**
     * Posted with an 800 ms delay by showMusicState and removed in clear(), so music cannot start
     * after the screen is left.
     */
    protected Runnable playMusicRunnable = () -> {
        ((StuSignPresenter) presenter).startPlayOrPauseMusic(true);
    };
    protected Runnable mRunnableAnim = this::startAnim;
    /**
     * Result passed to checkVolume; while false, onMyDestroy asks the home page to refresh its
     * sign status.
     */
    private boolean isSignOutSuccess = false;

    @Override
    public void initView() {
        //关闭已结束的签到界面
        Activity secondActivity = ContextMessage.getSecondActivity();
        // Only a finished-sign screen is closed here, so it does not stay open alongside this
        // unfinished one.
        if (secondActivity != null && secondActivity instanceof StuFinishSignActivity) {
            secondActivity.finish();
        }
        super.initView();
        FloatingWindowHelper.getInstance().doFloatingWindow(true);
        ContextMessage.sendMsg("sign_close_handle_up", "");
        sendOnlineMsgToTea();
        presenter.initMusic();
        // Marks signing as in progress; showData sets it false once the student is signed, and
        // onMyDestroy always resets it to false.
        SignStatusHelper.getInstance().doSign(true);
        tvFinish.setOnClickListener(this);
    }

    @Override
    protected void handleData(Intent intent) {
        super.handleData(intent);
        // Records the task for sync recovery and clears the pre-enter flag now that the sign
        // screen has actually been entered.
        SynRecoverHelper.setSynTaskId(parentTaskId);
        SynRecoverHelper.isPreEnterSync = false;
        enterSignType = (SynEnterManager.EnterSignType) intent.getSerializableExtra("enterSignType");
    }

    @Override
    public void showData(SignStateInfo signStateResBean) {
        //老师上课的开始，通知其他界面
        ContextMessage.sendMsg("class_room_has_begun", "");
        try {
            signType = signStateResBean.getSignType();
            mMusicIv.setVisibility(View.VISIBLE);
            mIsFinish = signStateResBean.getIsFinish();
            mIsSign = signStateResBean.getIsSign();
            HLog.d(TAG, "状态:isFinish  " + mIsFinish + " isSign: " + mIsSign);
            showMusicState(signStateResBean.getIsMusicOpen());
            this.signStateResBean = signStateResBean;
            HLog.d(TAG, "进入签到界面！mIsFinish: " + mIsFinish + " mIsSign: " + mIsSign);

            //正式转一对一模式，按未结束的签到处理
            if (StudentClassRoomConfig.getInstance().isFormalToOne()) mIsFinish = SignTaskState.UN_FINISH.getCode();

            // Three conditions lead to the chat view: the task is finished, this student has
            // signed, or the student has the super role. Otherwise the sign tab opens, told
            // whether the camera is needed and whether entry came from BEFORE_HAND_SIGN.
            if (mIsFinish == SignTaskState.FINISH.getCode() || mIsSign == SignState.SIGNED_STATE.getCode() || SuperRoleConfig.isSuperStu()) { //已签到
                showFinishBtn();
                showChatView(signStateResBean.getClassroomStuCnt(), signStateResBean.getSignedStuCnt());
                addStuChatFragment();
                SignStatusHelper.getInstance().doSign(false);
            } else {
                SignStatusHelper.getInstance().doSign(true);
                addSignTabFragment(signStateResBean.isCamera(), enterSignType == SynEnterManager.EnterSignType.BEFORE_HAND_SIGN);
            }
            // Only UN_FINISH prepares sync status; any other code, FINISH included, shows the exit
            // hint, and onBackPressed then finishes directly.
            if (mIsFinish == SignTaskState.UN_FINISH.getCode())
                PrePareToolManager.prepareSynStatus(parentTaskId, true);
            else {
                ToastUtils.showShort("签到已结束，可点击返回按钮退出签到");
            }

            //签到类型且由系统或socket发起时，刷新学生首页签到状态
            if (signType == 1 && (enterSignType == SynEnterManager.EnterSignType.SYSTEM_START_SIGN || enterSignType == SynEnterManager.EnterSignType.SOCKET_SIGN))
                ContextMessage.sendMsg("stu_refresh_sign_status", true);

            // Volume listeners are attached on every path, but the audio-quality listener only
            // when already signed; otherwise doJumpStuChatActivity attaches it after signing.
            presenter.addDeviceVolumeListener();
            addVolumeListener();
            if (mIsSign == SignState.SIGNED_STATE.getCode()) addAudioQualityListener();//此时有连接，添加通话质量监听listener
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    /**
     * When isMusicOpen is 1, the rotation and the music both start 800 ms later on the icon's
     * message queue; any other value leaves the music off. The wave view replaces the head layout
     * in both cases.
     */
    private void showMusicState(int isMusicOpen) {
        if (isMusicOpen == 1) {
            mMusicIv.postDelayed(mRunnableAnim, 800);
            mMusicIv.postDelayed(playMusicRunnable, 800);
        }
        mHeadLayout.setVisibility(View.INVISIBLE);
        mVolumeWaveView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept in a field so that onMyDestroy can remove the same instance it registered.
     */
    private final AgoraStuVoiceChatManager.OnAudioQualityListener audioQualityListener = quality -> ((StuSignPresenter) presenter).sendQualityToTea(quality);

    private void addAudioQualityListener() {
        AgoraStuVoiceChatManager.getInstance().addAudioQualityListener(audioQualityListener);
    }

    /**
     * 跳转到上课界面
     */
    private void doJumpStuChatActivity() {
        // Reached through timeCountDown after checkVolume, moving the screen from signing to the
        // chat state.
        addAudioQualityListener();

        signSuccess();

        showFinishBtn();
        addStuChatFragment();
    }

    /*正式转协从，显示反馈按钮*/
    private void showFinishBtn() {
        // The finish button appears only in formal-to-class mode, for signType 3, on an unfinished
        // task and for a student without the super role; clicking it goes through onBackPressed.
        if (StudentClassRoomConfig.getInstance().isFormalToClass()) {
            if (this.signType == 3 && this.mIsFinish == SignTaskState.UN_FINISH.getCode() && !SuperRoleConfig.isSuperStu())
                tvFinish.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void checkVolume(boolean signOutResult) {
        // The student counts as signed whatever the result; for signType 3 the home list is
        // refreshed with the result, and the sign-out message is sent only on success.
        super.checkVolume(signOutResult);
        this.isSignOutSuccess = signOutResult;
        this.mIsSign = SignState.SIGNED_STATE.getCode();
        if (this.signType == 3) {
            ContextMessage.sendMsg("action_refresh_class_and_task", this.isSignOutSuccess); //通知首页刷新列表
            if (this.isSignOutSuccess) presenter.sendSignOutMsg();
        }
        timeCountDown();
    }

    // 签到或签退完成后跳转上课页面
    protected void timeCountDown() {
        // Switches with no delay; subclasses may override this to change when the chat view
        // appears.
        doJumpStuChatActivity();
    }

    /******************************** 通话质量监听*********************************************/

    private void addVolumeListener() {
        AgoraStuVoiceChatManager.getInstance().addStuVoiceListener(stuVoiceListener);
    }

    /**
     * Each volume reading from the voice channel is drawn on the wave view; showVolumeWave skips
     * it if the view is null.
     */
    private OnStuVoiceHelper.AbstractStuVoiceListener stuVoiceListener = new OnStuVoiceHelper.AbstractStuVoiceListener() {
        @Override
        public void onVolume(int volume) {
            super.onVolume(volume);
            showVolumeWave(volume);
        }
    };

    private void showVolumeWave(int volume) {
        if (mVolumeWaveView != null) mVolumeWaveView.drawVolume(volume);
    }

    /**
     * 实时回传学生在线消息 to 教师 /客户端
     */
    private void sendOnlineMsgToTea() {
        // In auto-class or formal-to-one mode a local broadcast goes to the client. Otherwise a
        // socket message of type 407 carrying the student id is sent to the configured teacher id.
        if (StudentClassRoomConfig.getInstance().isAutoClass() || StudentClassRoomConfig.getInstance().isFormalToOne()) { //自动上课，任务结束时无法返回课堂通知,发软键通知客户端
            //学生反馈给客户端
            ContextMessage.sendMsg("action_socket_student_syn_feedback_to_teacher", null);
        } else {
            int studentId = StudentClassRoomConfig.getInstance().getStudentId();
            SocketMessage message = new SocketMessage();
            message.setDataBean(studentId);
            message.setMessageType(407);
            message.setMessageCreateOnline();
            HLog.d("StuSignPresenter", "通话质量发送给老师：" + message);
            //学生发消息给老师
            StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(message, StudentClassRoomConfig.getInstance().getTeacherId());
        }
    }


    @Override
    public void onMsgEvent(String name, Object msg) {
        super.onMsgEvent(name, msg);
        // Every cast of msg sits inside this try, so a message of an unexpected type is logged
        // instead of crashing the screen.
        try {
            switch (name) {
                case "code_tea_finish_sign_task": {
                    final String finishTaskId = (String) msg;
                    HLog.d(TAG, "教师结束签到，退出 finishTaskId: " + finishTaskId + " mTaskId: " + parentTaskId);
                    // With an empty parentTaskId no finish message matches, so the screen stays
                    // open.
                    if (!TextUtils.isEmpty(parentTaskId) && parentTaskId.equals(finishTaskId)) {
                        ToastUtils.showShort("结束签到！");
                        if (signType == 3) notifyShowFeedBackPage();
                        finish();
                    }
                    break;
                }
                case "teacher_outline_action":
                case "update_student_noconnection_status": {
                    if (isFinishing()) return;
                    boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
                    // If the teacher did not start this task, a teacher-offline event is ignored,
                    // and in formal-to-one mode both events are ignored; the screen closes only
                    // while the task is unfinished.
                    if (!isTeaStartSignTask && (TextUtils.equals(name, "teacher_outline_action") || isFormalToOne)) {
                        return;
                    }
                    if (mIsFinish == SignTaskState.UN_FINISH.getCode()) {
                        WsToastHelper.getInstance().showToastStuUnConnect(name);
                        HLog.d(TAG, "教师掉线、学生自己掉线，退出" + name);
                        ToastUtils.showShort("结束签到！");
                        finish();
                    }
                    break;
                }
                case "code_tea_silent": {
                    // Silence is stored as 1 and lifted as 0 on the state bean; events before
                    // showData are dropped because the bean is still null.
                    if (signStateResBean != null) {
                        signStateResBean.setIsSilent(1);
                    }
                    break;
                }
                case "code_tea_silent_off": {
                    if (signStateResBean != null) {
                        signStateResBean.setIsSilent(0);
                    }
                    break;
                }
                case "code_tea_update_greetion": {
                    final String greeting = (String) msg;
                    if (signStateResBean != null) signStateResBean.setGreeting(greeting);
                    break;
                }
                case "code_syn_start_sign": {
                    SynchronousSignBean bean = (SynchronousSignBean) msg;
                    final String taskId = bean.getTaskId();
                    HLog.d(TAG, "已有mTaskId:" + parentTaskId + " 新taskId: " + taskId);
                    // For the same task, the task is marked as started by the teacher and music
                    // and silence are synced. A different or empty id tears this screen down
                    // through exitActivity and asks for a restart with the new bean.
                    if (!TextUtils.isEmpty(taskId) && taskId.equals(parentTaskId)) {
                        isTeaStartSignTask = true;
                        updateMusicAndMsg(bean);
                    } else {
                        exitActivity();
                        ContextMessage.sendMsg("action_restart_sign_stu_activity", bean);
                    }
                    break;
                }
                case "action_code_set_play_music_start": {
                    final String taskId = (String) msg;
                    if (!TextUtils.isEmpty(taskId) && taskId.equals(parentTaskId)) {
                        presenter.startPlayOrPauseMusic(true);
                        startAnim();
                    }
                    break;
                }
                case "action_code_set_play_music_pause": {
                    final String taskId = (String) msg;
                    if (!TextUtils.isEmpty(taskId) && taskId.equals(parentTaskId)) {
                        presenter.startPlayOrPauseMusic(false);
                        if (mObjectAnimator != null) mObjectAnimator.pause();
                    }
                    break;
                }
                case "Action_close_stu_sign_activity": {
                    HLog.d(TAG, "接受onMsgEvent消息，关闭当前界面释放音频资源！");
                    finish();
                    break;
                }
                case "code_stu_report_sign_result_to_tea": {
                    final String announceResult = (String) msg;
                    // The JSON result is parsed into StudentSignInfo; handStuSignMsg ignores a
                    // null result.
                    StudentSignInfo data = GsonUtil.fromJson(StudentSignInfo.class, announceResult);
                    LLog.d(TAG, "通道接受签到学生信息: " + msg);
                    handStuSignMsg(data);
                    break;
                }
                case "teacher_online_action":
                    // Only a teacher-started task closes on the teacher coming online; clear()
                    // runs through exitActivity.
                    if (isTeaStartSignTask) {
                        HLog.d(TAG, "StuUnFinishSignActivity 签到页面收到老师上线通知");
                        exitActivity();
                    }
                    break;
                //服务端强制结束签到任务
                case "force_end_sign":
                    // Other payload types are ignored. TextUtils.equals also matches when both ids
                    // are null.
                    if (msg instanceof TipSignBean) {
                        TipSignBean bean = (TipSignBean) msg;
                        final String forceEndTaskId = bean.getTaskId();
                        HLog.d(TAG, "当前在签到页面:forceEndTaskId=" + forceEndTaskId + " taskId=" + mTaskId);
                        if (TextUtils.equals(this.parentTaskId, forceEndTaskId)) {
                            HLog.d(TAG, "当前签到任务被服务端强制结束");
                            ToastUtils.showShort("结束签到！");
                            if (signType == 3) notifyShowFeedBackPage();
                            finish();
                        }
                    }
                    break;
                case "action_service_force_end_class":
                    // Forced end of class closes this screen only in formal-to-one mode.
                    if (!StudentClassRoomConfig.getInstance().isFormalToOne()) break;
                    if (signType == 3) notifyShowFeedBackPage();
                    finish();
                    break;
                //重新收到进入签到通知时，回传在线消息
                case "code_send_enter_sign_to_stu":
                    String reUpEnterSignTaskId = (String) msg;
                    HLog.d(TAG, "当前在签到页面:reUpEnterSignTaskId=" + reUpEnterSignTaskId + " taskId=" + this.parentTaskId);
                    // Resends the online message only when the notice is for this task.
                    if(TextUtils.equals(reUpEnterSignTaskId,this.parentTaskId)) sendOnlineMsgToTea();
                    break;

                case "prepare_tool_class_syn":
                    PrePareToolManager.classSynFinish(this, (PrePareToolAction.PrePareToolTaskModule) msg, parentTaskId);
                    break;
                case "action_new_syn_task":
                    // The order matters: teardown runs first and isClear is set after it, so this
                    // call does the full cleanup and later calls do none.
                    onMyDestroy();
                    isClear = true; //标记当前已被动清除，不再执行清除辅助操作，如松闭listener
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d(TAG, "接受消息异常！ " + e.getMessage());
        }
    }

    /**
     * 老师同步当前音乐状态和消音状态回学生
     */
    private void updateMusicAndMsg(SynchronousSignBean bean) {
        // Needs signStateResBean from showData; if it is null, the exception is caught by
        // onMsgEvent after the music state has already changed.
        boolean isPlayMusic = bean.isPlay();
        boolean isSilent = bean.isSilent();
        int silentState = isSilent ? 1 : 0;
        presenter.startPlayOrPauseMusic(isPlayMusic);
        signStateResBean.setIsSilent(silentState);
        if (stuSignChatFragment != null) {
            stuSignChatFragment.changeSilent(isSilent);
        }
    }

    /**
     * One animator is built lazily and reused: a 0 to 360 degree linear rotation over 1000 ms,
     * repeated forever, which is one turn per second.
     */
    protected void startAnim() {
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(mMusicIv, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }


    private void handStuSignMsg(StudentSignInfo data) {
        // Counts are ignored once the task is FINISH. The signed count is capped at the total and
        // the display never goes down: a report of 12 of 10 shows 10, and a later report of 8 is
        // dropped.
        if (data != null && mIsFinish != SignTaskState.FINISH.getCode()) {
            int count = data.getSignedStuCnt();
            int total = data.getClassroomStuCnt();
            count = count >= total ? total : count;
            data.setType(0); //关闭语音播报
            if (count < tvShowSignedCount) return;
            tvShowSignedCount = count;
            setSignCount(count, total);
        }
    }

    private void setSignCount(int signCount, int total) {
        // For example, 5 of 10 shows "5人" in that app and "5/10人" elsewhere.
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) { //百分云APP
            mSignNumTv.setText(String.format(Locale.getDefault(), "%d人", signCount));
        } else {
            mSignNumTv.setText(String.format(Locale.getDefault(), "%d/%d人", signCount, total));
        }
    }

    /**
     * 释放界面资源重新启动
     */
    protected void exitActivity() {
        // clear() runs before finish() and mIsRestart is set, so onMyDestroy does not clear a
        // second time.
        clear();
        mIsRestart = true;
        finish();
    }

    private void clear() {
        // Pending callbacks are removed so that the 800 ms music and animation runnables cannot
        // fire after leaving.
        FloatingWindowHelper.getInstance().doFloatingWindow(false);
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        if (mMusicIv != null) {
            mMusicIv.clearAnimation();
            mMusicIv.removeCallbacks(mRunnableAnim);
            mMusicIv.removeCallbacks(playMusicRunnable);
        }
    }

    @Override
    public void signSuccess() {
        // Hides the start background once signing succeeds.
        mStuStartBgIv.setVisibility(View.GONE);
        mStuStartBgIv.setVisibility(View.GONE);
    }


    @Override
    protected void onMyDestroy() {
        // Besides the isClear guard, this closes the camera, removes both voice listeners and
        // resets the sign, sync and sign-out flags.
        if (isClear) return;
        super.onMyDestroy();
        ContextMessage.sendMsg("action_stu_close_camera", ""); //关闭摄像头
        AgoraStuVoiceChatManager.getInstance().removeStuVoiceListener(stuVoiceListener);
        AgoraStuVoiceChatManager.getInstance().removeAudioQualityListener(audioQualityListener);
        SignStatusHelper.getInstance().doSign(false);
        StudentClassRoomConfig.getInstance().setStuSyncStatus(false);
        StudentClassRoomConfig.getInstance().setSignOutTempStatus(false);
        if (!mIsRestart) clear();
        // The isFinish and isType_3 locals only feed the log line; the refresh is always sent with
        // false.
        if (!isSignOutSuccess) {
            //重新连接，更新当前获取到的首页状态，参数纯任务状态判断使用
            boolean isFinish = mIsFinish == SignTaskState.UN_FINISH.getCode();
            boolean isType_3 = signType == 3;
            HLog.d(TAG, "签到通知刷新：isFinish=" + isFinish + ",signType=" + isType_3);
            ContextMessage.sendMsg("stu_refresh_sign_status", false);
        }
        KeyBoardUtils.closeKeyboard(this);
    }

    /**
     * 签到任务结束
     * 通知给面板显示反馈界面
     */
    private void notifyShowFeedBackPage() {
        // The panel receives this task's id with a fixed task name.
        Intent intent = new Intent();
        intent.putExtra("taskId", parentTaskId);
        intent.putExtra("taskName", "结束签到");
        ContextMessage.sendMsg("student_check_feed_back", intent);
    }

    /**
     * 需要在老师点名后，才退出
     */
    public boolean syncTimeOut() {
        // Returns true only when the screen was closed, which happens only for a teacher-started
        // task.
        if (isTeaStartSignTask) {
            HLog.d(TAG, "收到同步超时退出消息，finish");
            finish();
            return true;
        } else {
            HLog.d(TAG, "收到同步超时退出消息，定时任务发起的点到或者提前签退老师不在时，不退出不关闭");
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        // After a failed load, back always closes the screen. A FINISH task closes too.
        if (getSignFailed) {
            finish();
            return;
        }
        boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
        if (mIsFinish == SignTaskState.FINISH.getCode()) {//已结束
            finish();
        } else if (mIsFinish == SignTaskState.UN_FINISH.getCode() && signType == 3) { //未结束
            if (StudentClassRoomConfig.getInstance().isFormalToClass() || isFormalToOne) { //协从老师或者正式转一对一
                if (mIsSign == SignState.SIGNED_STATE.getCode()) notifyShowFeedBackAndFinish();
            } else if (!isTeaStartSignTask) {
                if (isSignOutSuccess) notifyShowFeedBackAndFinish();
            }
        }
    }

    /**
     * 老师提前签退/课程结束
     * 通知回首页，弹出课程反馈面板，关闭签到界面
     */
    protected void notifyShowFeedBackAndFinish() {
        notifyShowFeedBackPage();
        finish();
    }

    @Override
    public void onClick(View v) {
        // The finish button uses the same rules as the back key.
        if (v.getId() == R.id.tv_finish) {
            onBackPressed();
        }
    }
}
