/*
 * Runs the teacher's screen for one sign-in task. It reads a task id and an optional child-task
 * map from the launching intent and hands them to the presenter. It then builds its controls from
 * the presenter's view callbacks (showTitle, showStuInfo, changeRemainTimeView, finishTask). The
 * fields isFinish, mSignType and isTimeFinish are set by those callbacks and later steer the click
 * handlers, the bus events in onMsgEvent and the finish dialog. The music and chat on/off state
 * lives only in the visibility of two overlay icons, and user toggles pass changes on to the
 * presenter. Closing goes through finish(), and onMyDestroy removes the pending student broadcast
 * and dialogs and runs clear() unless it already ran.
 */
package com.xh.sign.tea.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.business_module.bean.ClassRoomTaskSyncRecovery;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.desktophelper.DeskTopTaskHelper;
import com.xh.business_module.desktophelper.KeepSyncManager;
import com.xh.business_module.division_class.PrePareToolAction;
import com.xh.business_module.division_class.PrePareToolManager;
import com.xh.business_module.helper.FinishSignDialogHelper;
import com.xh.business_module.helper.FloatingWindowHelper;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.sign.SignStatusHelper;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.weiget.VolumeWaveLineLayout;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.ScreenConfig;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.dialog.ConfirmDialog;
import com.xh.common.dialog.listener.IDialogListener;
import com.xh.common.log.HLog;
import com.xh.common.log.LLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.ToastUtils;
import com.xh.sign.common.bean.SimpleClassDetailDataBean;
import com.xh.sign.common.ui.impl.BaseSignTabFragment;
import com.xh.sign.common.widget.PopupSignLinearLayout;
import com.xh.sign.tea.bean.SignStuListResBean;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign.tea.helper.OnSignOpenBlackboardHelper;
import com.xh.sign.tea.presenter.impl.TeaSignPresenter;
import com.xh.sign.tea.ui.ITeaSignView;
import com.xh.sign_module_new.R;
import com.xh.signtip.bean.TipSignBean;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.http.strategy.LogUtils;

import frame.utils.KeyBoardUtils;
import frame.view.alpha.AlphaTextView;

import java.util.HashMap;
import java.util.Map;

public class TeaSignActivity extends BaseActivity<ITeaSignView, TeaSignPresenter> implements ITeaSignView, View.OnClickListener {

    private static final String TAG = TeaSignActivity.class.getSimpleName();

    private VolumeWaveLineLayout mVolumeWaveLayout;
    private AlphaTextView mFinishSignTv;
    private ImageView ivBack;
    private PopupSignLinearLayout mPopupSignLinearLayout;
    private FragmentManager mFragmentManager;
    private BaseSignTabFragment mBaseSignTabFragment;
    private TeaChatTabFragment mChatTabFragment;
    private LinearLayout llMusic;
    private LinearLayout llChat;
    private ImageView ivMusic;
    private ImageView ivChat;
    private ImageView ivDisMusic;
    private ImageView ivDisChat;
    private ObjectAnimator mObjectAnimator;
    /**
     * Sign type set by showTitle. Only values 1 and 3 are branched on; for any other value
     * finishTask does nothing and the prepare_tool_dismiss event is ignored.
     */
    private int mSignType;

    private String mTaskId;
    /**
     * State code compared with SignTaskState FINISH and UN_FINISH. It starts at 1 until showTitle
     * overwrites it, so finish() and clear() act on whichever state has code 1 before the title
     * arrives.
     */
    private int isFinish = 1;
    /**
     * Set only by getSignTaskFailed; it lets the back key close the screen while the task is not
     * finished.
     */
    private boolean isCanBack = false;
    /**
     * Stays an empty map unless the intent carries a non-empty child_task_id extra; either way it
     * is passed to postSignState.
     */
    private Map<String, String> childTaskMap = new HashMap<>();
    /**
     * The raw JSON is kept so the chat fragment can receive it unchanged in its bundle.
     */
    private String childTaskMapStr;
    private ConfirmDialog mConfirmDialog;
    /**
     * Static, so all instances share it; it holds the raw screen position of the last ACTION_DOWN,
     * recorded before any child view handles the touch.
     */
    public static Point point = new Point();

    /**
     * Posted with a 2-second delay by sendTaskDetailToStu and removed in onMyDestroy. When it runs
     * it rereads the task row from the local database, marks it as finished-sign only for sign
     * type 3, and broadcasts it to all students.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(mTaskId);
            taskDetail.setFinishSign(mSignType == 3);
            SocketMessage message = SocketMessage.getInstance().setDataBean(taskDetail).setMessageType(0)
                    .setMessageCreateByCanvas();
            LLog.d(TAG, "发送数据给学生----》》" + GsonUtil.toJsonStr(message));
            StartServiceHelper.getInstance().sendMsgTeacherToAll(message);
        }
    };
    /**
     * Set once prepare_existence_syn has already run clear(), so onMyDestroy does not run it a
     * second time.
     */
    private boolean isClearLive;
    /**
     * Last timeFinish value from changeRemainTimeView. Once true, recovery requests from students
     * go unanswered and the finish dialog always gets true.
     */
    private boolean isTimeFinish;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_tea_sign;
    }

    @Override
    public TeaSignPresenter initPresenter() {
        return new TeaSignPresenter();
    }

    @Override
    public void initView() {
        // Keeps the display awake for as long as the sign-in page is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ContextMessage.sendMsg("sign_close_handle_up", "");
        mFragmentManager = getSupportFragmentManager();
        // Both fragments are created here but attached only in initFragment, once student data has
        // arrived.
        mBaseSignTabFragment = new TeaSignTabFragment();
        mChatTabFragment = new TeaChatTabFragment();

        // Views must be found before initIntent, because its postSignState call leads to callbacks
        // that touch them.
        findView();
        presenter.initMusic();
        addVolumeListener();

        initIntent(getIntent());

        PersonStatisticsHelper.getInstance().clearData();
        presenter.sendStuEndSign();
    }

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Sets the status bar colour as a side effect; returning false keeps the layout out of
        // full screen.
        mStatusBarHelper.setStatusBarColor(R.color.color_EFEFEF);
        return false;
    }

    private void findView() {
        mVolumeWaveLayout = (VolumeWaveLineLayout) generateFindViewById(R.id.volumeLayout);
        mVolumeWaveLayout.setProgressDrawable();
        ivBack = (ImageView) generateFindViewById(R.id.ivBack);
        mFinishSignTv = (AlphaTextView) generateFindViewById(R.id.tea_sign_over_tv);
        mPopupSignLinearLayout = (PopupSignLinearLayout) generateFindViewById(R.id.popup_sign_ll);
        // ivBack gets no listener here; it only gets one in showTitle for a finished task or in
        // getSignTaskFailed, so until then taps on it do nothing.
        mFinishSignTv.setOnClickListener(this);

        llMusic = (LinearLayout) generateFindViewById(R.id.llMusic);
        llChat = (LinearLayout) generateFindViewById(R.id.llChat);
        ivMusic = (ImageView) generateFindViewById(R.id.ivMusic);
        ivChat = (ImageView) generateFindViewById(R.id.ivChat);
        ivDisMusic = (ImageView) generateFindViewById(R.id.ivDisMusic);
        ivDisChat = (ImageView) generateFindViewById(R.id.ivDisChat);
        ivMusic.setOnClickListener(this);
        ivChat.setOnClickListener(this);
    }

    private void initIntent(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        childTaskMapStr = intent.getStringExtra("child_task_id");
        KeepSyncManager.setSynTaskInfo(16, mTaskId);
        // An empty or null extra keeps the empty default map; otherwise the parsed JSON replaces
        // it.
        if (!TextUtils.isEmpty(childTaskMapStr)) {
            childTaskMap = GsonUtil.fromJson(HashMap.class, childTaskMapStr);
            HLog.d("childTaskMap", childTaskMapStr);
        }
        HLog.d(TAG, "开启签到 " + mTaskId + " 实体: " + this);
        // Called last, once both mTaskId and childTaskMap hold their values from the intent.
        presenter.postSignState(mTaskId, childTaskMap);
    }

    @Override
    public void showTitle(String title, int isFinish, int chatState, int musicState, int signType) {
        showView();
        this.isFinish = isFinish;
        enableChat(chatState == 0, false);
        mSignType = signType;
        if (isFinish == SignTaskState.FINISH.getCode()) {
            ivBack.setOnClickListener(this);
            mVolumeWaveLayout.setVolumeState(false);
            mFinishSignTv.setVisibility(View.GONE);
            ivBack.setVisibility(View.VISIBLE);
            llMusic.setVisibility(View.GONE);
            llChat.setVisibility(View.GONE);
        } else {
            // The floating window and the sign status switched on here are switched off again by
            // clear() and finish() while the state is still unfinished.
            ContextMessage.sendMsg("class_room_has_begun", "");
            FloatingWindowHelper.getInstance().doFloatingWindow(true);
            SignStatusHelper.getInstance().doSign(true);
            ivBack.setVisibility(View.GONE);
            llMusic.setVisibility(View.VISIBLE);
            enableMusic(musicState == 1, false);
            llChat.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMsgEvent(String eventType, Object o) {
        super.onMsgEvent(eventType, o);
        try {
            if (isFinish == SignTaskState.FINISH.getCode()) {
                return;
            }
            if (eventType.equals("action_socket_stu_get_sync_task_action")&&isFinish == SignTaskState.UN_FINISH.getCode()) {
                ClassRoomTaskSyncRecovery classRoomTaskSyncRecovery = (ClassRoomTaskSyncRecovery) o;
                // Only a recovery request for the current classroom gets an answer, and the
                // current music state is read back from the overlay icon.
                if (ClassRoomConfig.getInstance().getClassRoomId().equals(classRoomTaskSyncRecovery.getClassRoomId())) {
                    if (!isTimeFinish) {
                        presenter.sendSignRecoverModeMsgToStu(classRoomTaskSyncRecovery.getUserIds(), isMusicEnable());
                    } else {//老师端倒计时结束，不发给学生恢复！
                        HLog.d(TAG, "老师端倒计时结束，不发给学生恢复！isTimeFinish=" + isTimeFinish);
                    }
                }
            } else if ("action_eye_showing".equals(eventType)) {
                LogUtils.e("cb", "关闭背景音乐:" + (presenter == null) + "");
                // The payload is a boolean, and music is enabled when it is false. So true mutes
                // the music and false turns it back on.
                presenter.setPlayMusicEnable(mTaskId, !(boolean) o);
            } else if (TextUtils.equals("force_end_sign", eventType)) {
                if (o instanceof TipSignBean) {
                    String forceEndTaskId = ((TipSignBean) o).getTaskId();

                    HLog.d(TAG, "当前在签到页面:forceEndTaskId=" + forceEndTaskId + " taskId=" + mTaskId);
                    // A forced end for some other task id is ignored.
                    if (TextUtils.equals(mTaskId, forceEndTaskId)) {
                        HLog.d(TAG, "当前签到任务被服务端强制结束");
                        ToastUtils.showShort("结束签到！");
                        finishSyn();
                    }
                }

            } else if ("prepare_tool_dismiss".equals(eventType)) {// 接收到结束签到框的弹窗
                // True means the dialog was closed by opening a task, so it is not shown again;
                // false re-shows it, but only for sign type 1.
                boolean isPrepareClick = (boolean) o;
                if (mSignType != 1) {//如果不是上课点到，就不弹出弹窗
                    HLog.d(TAG, "当前任务不是上课点到，所以返回");
                    return;
                }
                if (isPrepareClick) {
                    HLog.d(TAG, "接收到弹框关闭是打开任务的，不需要打开弹框");
                } else {
                    HLog.d(TAG, "弹框关闭会继续打开弹框，isTimeFinish=" + isTimeFinish);
                    showFinishDialog(isTimeFinish);
                }
            } else if ("prepare_existence_syn".equals(eventType)) {//备课协议：不在同步
                // clear() runs first and isClearLive is set, so onMyDestroy skips it. The server
                // is told only if the prepared task exists locally and its type passes isSubject;
                // a missing row gives false.
                clear();
                isClearLive = true;
                boolean isSendServer = false;
                String prepareTaskId = (String) o;
                TaskDetail taskDetail = TaskDetailDaoHelper.getInstance().queryTaskDetailById(prepareTaskId);
                if (taskDetail != null && DeskTopTaskHelper.isSubject((int) taskDetail.getTaskType())) {
                    isSendServer = true;
                }
                HLog.e("cb", "是否可发送：" + isSendServer);
                presenter.finishSign(mTaskId, isSendServer, false);
                PrePareToolManager.prepareSynFinish(mTaskId);
            } else if ("prepare_tool_class_syn".equals(eventType)) {//上课协议完成
                PrePareToolAction.PrePareToolTaskModule module = (PrePareToolAction.PrePareToolTaskModule) o;
                HLog.d(TAG, "签到同步：prepareTaskId:" + ((PrePareToolAction.PrePareToolTaskModule) o).getTaskId() + "mTaskId:" + mTaskId + "isClear:" + isClearLive + "isSyn:" + module.isSyn());
                // The classroom-sync outcome is handed on with this activity, the module and the
                // current task id.
                PrePareToolManager.classSynFinish(this, module, mTaskId);
            } else if (TextUtils.equals(eventType, "prepare_tool_sign_action")) {
                // Ends the task and tells the server (second argument true), just as the
                // back-to-desk dialog button does.
                presenter.finishSign(mTaskId, true, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    @Override
    public void sendTaskDetailToStu() {
        if (ivBack != null) {
            ivBack.postDelayed(mRunnable, 2 * 1000);
        }
    }

    private void showView() {
        mVolumeWaveLayout.setVolumeState(true);
        ivBack.setVisibility(View.VISIBLE);
        mFinishSignTv.setVisibility(View.VISIBLE);
        mPopupSignLinearLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStuInfo(SignStuListResBean stuListResBean) {
        // Both fragments are built from the same response; a teacher status of 3 also opens the
        // late dialog.
        initFragment(getBundleSignArg(stuListResBean), getBundleChatArg(stuListResBean));
        if (stuListResBean.getTeaStatus() == 3) {
            showLateDialog(stuListResBean.getLateTime());
        }
    }

    private void initFragment(Bundle signBundle, Bundle chatBundle) {
        // Arguments are set before the adds, so the fragments have them when they are created.
        // commitAllowingStateLoss lets the commit go through even after the state has been saved.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        mBaseSignTabFragment.setArguments(signBundle);
        if (mChatTabFragment != null) {
            mChatTabFragment.setArguments(chatBundle);
        }
        transaction.add(R.id.flMember, mBaseSignTabFragment);
        transaction.add(R.id.flChat, mChatTabFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finishTask(SimpleClassDetailDataBean sReqData) {
        if (mSignType == 3) {
            HLog.d(TAG, "下课签到结束成功");
            //发送下课结束的消息
            ContextMessage.sendMsg("tea_notify_end_time_refresh",
                    presenter.getClassDetailResponseDataBean(sReqData));
            Intent intent = new Intent();
            intent.putExtra("taskId", mTaskId);
            ContextMessage.sendMsg("teacher_check_feed_back", intent);
            finishSyn();
        } else if (mSignType == 1) {//上课点到
            finishSyn();
        }
    }

    private Bundle getBundleSignArg(SignStuListResBean stuListResBean) {
        // Sign fragment arguments: the task id, the finish flag, the camera and classroom mode,
        // and the signed, unsigned and class lists from the response.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putInt("isFinish", stuListResBean.getIsFinish());
        bundle.putBoolean("isCamera", stuListResBean.isCamera());
        bundle.putInt("classRoomMode", stuListResBean.getClassMode());
        bundle.putParcelableArrayList("signedMember", stuListResBean.getSignedMembers());
        bundle.putParcelableArrayList("unSignedMember", stuListResBean.getUnSignMembers());
        bundle.putParcelableArrayList("classList", stuListResBean.getClasses());
        return bundle;
    }

    private Bundle getBundleChatArg(SignStuListResBean stuListResBean) {
        // Chat fragment arguments: the greetings, the silent flag, the finish flag and the raw
        // child-task JSON.
        Bundle bundle = new Bundle();
        bundle.putString("taskId", mTaskId);
        bundle.putString("greeting", stuListResBean.getGreeting());
        bundle.putString("curGreeting", stuListResBean.getCurGreeting());
        bundle.putInt("isFinish", stuListResBean.getIsFinish());
        bundle.putInt("isSilent", stuListResBean.getIsSilent());
        bundle.putString("childTaskMap", childTaskMapStr);
        return bundle;
    }

    private void finishSyn() {
        // Goes through the overridden finish(), so sign status is reset when the task is
        // unfinished.
        finish();
    }

    @Override
    public void startAnim() {
        // Created lazily once and reused by later calls. It spins the music icon one full turn per
        // second, linearly and without end, until onDestroy cancels it.
        if (mObjectAnimator == null) {
            mObjectAnimator = ObjectAnimator.ofFloat(ivMusic, "rotation", 0f, 360f);
            mObjectAnimator.setInterpolator(new LinearInterpolator());
            mObjectAnimator.setRepeatMode(ObjectAnimator.RESTART);
            mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            mObjectAnimator.setDuration(1000);
        }
        mObjectAnimator.start();
    }

    /**
     * 重置声音
     *
     * @param mute
     */
    @Override
    public void resetMusicState(boolean mute) {
        // Passes false so only the icons change and the presenter is not called back.
        enableMusic(!mute, false);
    }

    @Override
    public void addVolumeListener() {
        mVolumeWaveLayout.addAudioVolumeListener();
    }

    @Override
    public void changeRemainTimeView(boolean timeFinish, boolean exceTime, String time) {
        // The countdown text is always updated. The background turns to the db1212 shape when time
        // is finished or exceeded and to the common shape otherwise.
        mFinishSignTv.setText(time);
        this.isTimeFinish = timeFinish;
        if (timeFinish) {
            mFinishSignTv.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_db1212_color_19_shape));
            // At time-out, sign type 3 ends on its own, while the other types get the finish
            // dialog with true.
            if (mSignType == 3) {
                presenter.finishSign(mTaskId, true, false);
            } else {
                showFinishDialog(true);
            }
        } else {
            if (exceTime) {
                mFinishSignTv.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_db1212_color_19_shape));
            } else {
                mFinishSignTv.setBackground(ContextCompat.getDrawable(this, R.drawable.sign_camera_comm_color_19_shape));
            }
        }
    }

    private void enableMusic(boolean enable, boolean changePresenter) {
        // The overlay visibility set here is the stored state read by isMusicEnable.
        // changePresenter is true only from user clicks, so state pushed in from elsewhere is not
        // echoed back.
        if (enable) {
            ivMusic.setImageResource(R.mipmap.ic_music);
            ivDisMusic.setVisibility(View.INVISIBLE);
        } else {
            ivMusic.setImageResource(R.mipmap.ic_music_gray);
            ivDisMusic.setVisibility(View.VISIBLE);
        }
        if (changePresenter) {
            presenter.setPlayMusicEnable(mTaskId, enable);
        }
    }

    private void enableChat(boolean enable, boolean changePresenter) {
        // Same scheme as enableMusic: the overlay holds the state for isChatEnable, and only user
        // toggles reach presenter.setSpeak.
        if (enable) {
            ivChat.setImageResource(R.mipmap.ic_chat);
            ivDisChat.setVisibility(View.INVISIBLE);
        } else {
            ivChat.setImageResource(R.mipmap.ic_chat_gray);
            ivDisChat.setVisibility(View.VISIBLE);
        }
        if (changePresenter) {
            presenter.setSpeak(mTaskId, enable);
        }
    }

    @Override
    public void getSignTaskFailed() {
        // Turns the screen into a back-only view and sets isCanBack, so the back key also closes
        // it.
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        mVolumeWaveLayout.setVolumeState(false);
        mFinishSignTv.setVisibility(View.GONE);
        isCanBack = true;
    }

    @Override
    public void setSpeak() {
        // Flips only the chat icons from their current overlay state and does not call the
        // presenter.
        enableChat(!isChatEnable(), false);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Quick repeated taps are dropped before any branch runs.
        if (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            return;
        }

        try {
            if (i == R.id.tea_sign_over_tv) {//结束签到
                // For sign type 3, when ScreenConfig.isShowWxQrCode() is true the tap asks whether
                // to also exit; when it is false the task ends at once. Other types show the
                // finish dialog.
                if (mSignType == 3) {
                    if (ScreenConfig.isShowWxQrCode()) {
                        showConfirmExit();
                    } else {
                        presenter.finishSign(mTaskId, true, false);
                    }
                } else {
                    showFinishDialog(false);
                }
            } else if (i == R.id.ivBack) {
                finishSyn();
            } else if (i == R.id.ivMusic) {//开启/关闭音乐
                enableMusic(!isMusicEnable(), true);
            } else if (i == R.id.ivChat) {//开启/关闭聊天
                enableChat(!isChatEnable(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            HLog.d("xhhyj", e.getMessage());
        }
    }

    private void showConfirmExit() {
        // Any open confirm dialog is cancelled before a new one is made, so two never stack.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.cancel();
        }
        mConfirmDialog = new ConfirmDialog(this);
        mConfirmDialog.setTitle("是否注销课堂")
                .setConfirm("退出且注销").setCancel("只退出")
                .setDialogListener(new IDialogListener() {
                    @Override
                    public void onCancel() {
                        super.onCancel();
                        presenter.finishSign(mTaskId, true, false);
                    }

                    @Override
                    public void onConfirm(String... data) {
                        super.onConfirm(data);
                        presenter.finishSignWithExit(mTaskId);
                    }
                });
        mConfirmDialog.toShow();
    }

    private void showFinishDialog(boolean isFinish) {
        // The parameter hides the isFinish field and is ORed with isTimeFinish. For example, a
        // click passes false after the countdown has ended, and the dialog still receives true.
        FinishSignDialogHelper.getInstance().showFinishDialog(isFinish || isTimeFinish, new FinishSignDialogHelper.OnDialogClickListener() {
            @Override
            public void onBackDesk() {
                presenter.finishSign(mTaskId, true, false);
            }

            @Override
            public void onOpenBlackBoard() {
                OnSignOpenBlackboardHelper.getInstance().doSignOpenBlackboard();
            }

            @Override
            public void sendPrepareTask() {
                ContextMessage.sendMsg("prepare_click", "");
            }
        });
    }

    private boolean isMusicEnable() {
        // The music is treated as enabled whenever the disabled overlay is not visible, including
        // when it is INVISIBLE or GONE.
        return ivDisMusic.getVisibility() != View.VISIBLE;
    }

    private boolean isChatEnable() {
        return ivDisChat.getVisibility() != View.VISIBLE;
    }

    public void showLateDialog(long lateTime) {
        // Integer division, then one is added: lateTime 0 gives 1, 125 gives 3, and 60 gives 2.
        long lateMinutes = (lateTime / 60) + 1;
        CommonDialogHelper.getInstance()
                .setMsgContent(getString(R.string.be_late_time, lateMinutes))
                .setFirstButtonText("确定")
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                    }

                    @Override
                    public void secButtonClick() {
                    }
                })
                .showSingleDialog(true);
    }

    @Override
    public void finish() {
        // Undoes the doSign(true) from showTitle, but only while the task is still unfinished.
        if (isFinish == SignTaskState.UN_FINISH.getCode()) {
            SignStatusHelper.getInstance().doSign(false);
        }
        super.finish();
    }

    private void clear() {
        // Resets the preparation sync status and turns off the floating window; this has an effect
        // only for an unfinished task.
        if (isFinish == SignTaskState.UN_FINISH.getCode()) {
            PrePareToolManager.prepareSynStatus(mTaskId, false);
            FloatingWindowHelper.getInstance().doFloatingWindow(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mObjectAnimator != null) {
            mObjectAnimator.cancel();
        }
        // The animator is cancelled here so the infinite rotation stops with the activity.
        ContextMessage.sendMsg("action_tea_close_preview", "");
    }

    @Override
    protected void onMyDestroy() {
        super.onMyDestroy();
        // Closes the open dialogs and removes the delayed student broadcast so neither outlives
        // the page. It then runs clear() unless prepare_existence_syn already did.
        if (mConfirmDialog != null && mConfirmDialog.isShowing()) {
            mConfirmDialog.cancel();
        }
        FinishSignDialogHelper.getInstance().dismissFinishDialog();
        CurrentSignHelper.getInstance().clear();
        HLog.d(TAG, "onMyDestroy 关闭签到 " + mTaskId + " 实体: " + this);
        if (ivBack != null) {
            ivBack.removeCallbacks(mRunnable);
        }
        if (!isClearLive) {
            clear();
        }
        KeyBoardUtils.closeKeyboard(this);
    }

    @Override
    protected void netWorkChange(boolean isConnected, int connFlag) {
        // Losing the network closes the page; regaining it does nothing here.
        if (!isConnected) {
            finishSyn();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored unless the task is finished or loading it failed.
        if (isFinish == SignTaskState.FINISH.getCode() || isCanBack) {
            finishSyn();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            point.x = (int) ev.getRawX();
            point.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }
}
