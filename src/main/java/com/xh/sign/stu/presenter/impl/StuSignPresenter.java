/*
 * Drives the student's sign-in screen: it fetches the task through StuSignModel and shows the
 * result. For unfinished tasks of sign type 1 outside formal one-to-one, it runs a countdown that
 * switches the view to its end state. It also owns the sign-in music and the volume manager, which
 * initMusic creates from the attached view, so initMusic must run before the listener and volume
 * methods, and detach releases them. Call quality and sign-out are sent to the teacher as socket
 * messages.
 */
package com.xh.sign.stu.presenter.impl;

import android.content.Context;

import com.xh.business_module.bean.BaseTaskDetailReqBean;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.livechat.util.PlayMusicManager;
import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.bean.StuVolumeQuality;
import com.xh.sign.stu.model.IStuSignModel;
import com.xh.sign.stu.model.impl.StuSignModel;
import com.xh.sign.stu.presenter.IStuSignPresenter;
import com.xh.sign.stu.ui.IStuSignView;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.helper.RemainTimerTask;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;

public class StuSignPresenter extends XhBasePresenter<IStuSignView> implements IStuSignPresenter {
    private final String TAG = StuSignPresenter.class.getSimpleName();
    private IStuSignModel mIStuSignModel;
    /**
     * Countdown for the sign-in. It is replaced on each successful fetch that starts a timer and
     * is cleared on detach.
     */
    private RemainTimerTask signTimerTask;
    /**
     * Each flag lets its headset-state volume change happen only once per presenter.
     */
    private boolean isAdjustHearVolume = false;
    private boolean isAdjustVolume = false;
    public VolumeChangeManager mVolumeChangeManager;// 音量调节控制器
    private PlayMusicManager mPlayMusicManager; // 播放音乐控制器
    private int mSignType; // 签到方式
    private boolean isPlayMusic; // 是否正在播放音乐
    /**
     * Starts at 0, so a first report of quality 0 counts as unchanged and is not sent.
     */
    private int mCurrentQuality; // 上次发送给老师的通话质量

    public StuSignPresenter() {
        super();
        mIStuSignModel = new StuSignModel(this);
    }

    // 点到音乐
    @Override
    public void initMusic() {
        // Both managers take the view cast to Context, so the attached view must be a Context.
        mPlayMusicManager = new PlayMusicManager((Context) mView);
        mVolumeChangeManager = new VolumeChangeManager((Context) mView, false);
    }

    // 音量监听
    @Override
    public void addDeviceVolumeListener() {
        mVolumeChangeManager.registerReceiver();
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void onVolumeChanged(int btHeadDetect) {

            }

            @Override
            public void headSetChanged(int headSetIn) {
                // Plugging in a headset shows a dialog every time but raises media volume toward
                // 60% only the first time. Unplugging raises it toward 80% once, and the two flags
                // are independent.
                if (headSetIn == 1) {
                    CommonDialogHelper.getInstance().setTitle("").setMsgContent("监测到您耳机为插入状态").setFirstButtonText("确定").setCallBackListener(null).showSingleDialog();
                    HLog.d(TAG, "耳机状态插入");
                    if (!isAdjustHearVolume) {
                        setVolume(60);
                        isAdjustHearVolume = true;
                    }
                } else {
                    HLog.d(TAG, "耳机状态拔出");
                    if (!isAdjustVolume) {
                        setVolume(80);
                        isAdjustVolume = true;
                    }
                }
            }

            @Override
            public void onCallVolumeChanged(int volume) {

            }
        });
    }

    // 通话音量控制
    @Override
    public void setCallVolume() {
        int maxVolume = mVolumeChangeManager.getCallMaxVolume();
        // Compares an integer percentage: max 15 and current 10 give 1000 / 15 = 66, which is
        // below 70, so call volume is set to (int)(15 * 0.8) = 12.
        int currentVolume = mVolumeChangeManager.getCallCurrentVolume() * 100;
        if (currentVolume / maxVolume < 70) {
            mVolumeChangeManager.setCallVolume((int) (maxVolume * 0.8f));
        }
    }

    /**
     * 音量控制
     */
    @Override
    public void setVolume(int percent) {
        int maxVolume = mVolumeChangeManager.getMaxVolume();
        int currentVolume = mVolumeChangeManager.getCurrentVolume(false) * 100;
        // Acts only when the current level is below the target: with max 15, current 8 and percent
        // 60, 800 / 15 = 53 is below 60, so the volume becomes (int)(15 * 0.6) = 9.
        if (currentVolume / maxVolume < percent) {
            ToastUtils.showShort("设置当前媒体音量为" + percent + "%");
            mVolumeChangeManager.setVolumeValue((int) (maxVolume * (percent / 100f)));
        }
    }

    /**
     * 获取学生点到的任务详情
     */
    @Override
    public void getSignTask(String taskId) {
        // The progress dialog shown here is hidden by whichever of getSignTaskSuccess or
        // getSignTaskFailed the model calls.
        CommonDialogHelper.getInstance().showProgress(false);
        String classRoomId = StudentClassRoomConfig.getInstance().getClassRoomId();
        String deskTopId = StudentClassRoomConfig.getInstance().getCurrentClassRoomDeskTopId();
        int stuId = StudentClassRoomConfig.getInstance().getStudentId();
        BaseTaskDetailReqBean param = new BaseTaskDetailReqBean(taskId, stuId, deskTopId, classRoomId);
        mIStuSignModel.getSignTask(param);
    }

    @Override
    public void getSignTaskFailed(int code, String msg) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            if (code == 431) { // 任务已删除
                mView.showTaskDeleted();
            } else {
                mView.getSignTaskFailed();
            }
        }
        // The log entry and the toast happen even when no view is attached.
        HLog.d(TAG, "获取签到任务失败! code: " + code + " msg: " + msg);
        ToastUtils.showShort("获取签到任务失败! code: " + code + " msg: " + msg);
    }

    @Override
    public void getSignTaskSuccess(SignStateInfo data) {
        CommonDialogHelper.getInstance().hideProgress();
        if (mView != null) {
            // The sign type is kept only when a view is attached, and startPlayOrPauseMusic later
            // passes it to restartMusic.
            mSignType = data.getSignType();
            mView.showData(data);
            int isFinish = data.getIsFinish();
            boolean isFormalToOne = StudentClassRoomConfig.getInstance().isFormalToOne();
            // 签到未结束 && 签到方式为1 && 非正式一对一
            if (isFinish == SignTaskState.UN_FINISH.getCode() && mSignType == 1 && !isFormalToOne) {
                // Remaining time is converted from milliseconds to whole seconds, so 90500 becomes
                // 90.
                startFinishSignTimer(data.getRemainTime() / 1000L);
            }
        }
    }

    private void startFinishSignTimer(long remainTime) {
        // Any earlier countdown is cleared first, so only one countdown can call back at a time.
        if (signTimerTask != null) {
            signTimerTask.clearAll();
            signTimerTask = null;
        }
        // Zero or negative time switches to the end view at once instead of starting a timer.
        if (remainTime > 0) { // 还未点完
            signTimerTask = new RemainTimerTask(remainTime, remainSecond -> {
                if (remainSecond <= 0) { // 签到结束
                    showSignEndView();
                }
            });
        } else { // 已经点完
            showSignEndView();
        }
    }

    private void showSignEndView() {
        if (mView != null) {
            mView.showSignEndView();
        }
    }

    /**
     * 播放或暂停签到音乐
     */
    @Override
    public void startPlayOrPauseMusic(boolean b) {
        // The requested state is stored before the manager check, so a repeat of the same request
        // is ignored even if no music was played.
        if (isPlayMusic == b) return;
        isPlayMusic = b;
        if (mPlayMusicManager == null) return;
        if (b) {
            mPlayMusicManager.restartMusic(mSignType);
        } else {
            mPlayMusicManager.pauseMusic();
        }
    }

    /**
     * 我的音频质量
     */
    @Override
    public void sendQualityToTea(int currentQuality) {
        // Only changes are sent, and the new value is recorded after sending.
        if (currentQuality == mCurrentQuality)
            return;
        int studentId = StudentClassRoomConfig.getInstance().getStudentId();
        StuVolumeQuality dataBean = new StuVolumeQuality(studentId, currentQuality);
        SocketMessage socketMessage = new SocketMessage();
        socketMessage.setDataBean(dataBean);
        socketMessage.setMessageType(403);
        socketMessage.setMessageCreateOnline();
        HLog.d("StuSignPresenter","通话质量发送给老师："+ socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
        mCurrentQuality = currentQuality;
    }

    @Override
    public void detach() {
        // The timer is cleared but not nulled. The volume manager is unregistered and nulled, so
        // the volume methods need initMusic again after detach.
        if (signTimerTask != null) {
            signTimerTask.clearAll();
        }
        if (mVolumeChangeManager != null) { // 关闭广播
            mVolumeChangeManager.unRegisterReceiver();
            mVolumeChangeManager.setVolumeChangeListener(null);
        }
        mVolumeChangeManager=null;
        if (mPlayMusicManager != null) {
            mPlayMusicManager.destroyVoice();
        }
        super.detach();
    }

    /**
     * 学生签退后发送socket消息给老师
     */
    public void sendSignOutMsg() {
        SocketMessage socketMessage = new SocketMessage();
        // The payload is only the student's nickname, sent to the configured teacher id.
        socketMessage.setDataBean(StudentClassRoomConfig.getInstance().getNickName());
        socketMessage.setMessageType(2306);
        socketMessage.setMessageCreateBFzl();
        HLog.d("StuSignPresenter", "发送签退成功给老师：" + socketMessage);
        StartServiceHelper.getInstance().sendSocketMsgStudentToTeacher(socketMessage, StudentClassRoomConfig.getInstance().getTeacherId());
    }

}
