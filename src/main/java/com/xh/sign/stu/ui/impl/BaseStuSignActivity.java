/*
 * Abstract base screen for student sign-in. initView keeps the screen on and binds the views.
 * handleData then reads the task ids, classroom name and teacher-started flag from the intent and
 * asks StuSignPresenter to load the sign task; onNewIntent repeats this when the activity is
 * reused. Subclasses place either the sign fragment or the chat fragment into one shared
 * container. Both read signStateResBean, and the sign fragment also reads mIsSign. If loading
 * fails, a reload dialog retries or exits. Exit broadcasts "exit_class_room" when isFormalToOne()
 * is true and finishes otherwise.
 */
package com.xh.sign.stu.ui.impl;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.comm.manager.DialogUnifiedManager;
import com.xh.common.base.BaseActivity;
import com.xh.common.clientrole.RoleJudgmentHelper;
import com.xh.common.dialog.CommonDialogHelper;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.sign.common.bean.SignStateInfo;
import com.xh.sign.common.widget.VolumeWaveSurfaceView;
import com.xh.sign.stu.presenter.impl.StuSignPresenter;
import com.xh.sign.stu.ui.IStuSignView;
import com.xh.sign.stu.ui.StuSignTimeEndDialog;
import com.xh.sign.tea.bean.SignState;
import com.xh.sign.tea.bean.SignTaskState;
import com.xh.sign_module_new.R;
import com.xh.xhcore.common.http.strategy.LogUtils;

import java.util.Locale;

public abstract class BaseStuSignActivity extends BaseActivity<IStuSignView, StuSignPresenter>
        implements IStuSignView {
    protected TextView mSignNumTv;
    private static final String TAG = BaseStuSignActivity.class.getSimpleName();
    protected StuSignFragment signTabFragment;
    protected TextView mClassTitleTv;
    //左侧音乐动画
    protected ImageView mMusicIv;
    protected View titleLine;
    protected VolumeWaveSurfaceView mVolumeWaveView;
    protected ObjectAnimator mObjectAnimator;
    protected FragmentManager mFragmentManager;
    //已经签到头部布局
    protected LinearLayout mHeadLayout;
    //用来全宽显示签到的背景图
    protected ImageView mStuStartBgIv;
    protected View tvFinish;
    /**
     * Compared with SignTaskState.FINISH in onBackPressed. When they match, the back key can close
     * the screen.
     */
    protected int mIsFinish;
    protected String mTaskId;
    protected String parentTaskId;
    /**
     * Compared with SignState.SIGNED_STATE when building the sign fragment's arguments.
     * setSignState sets it to that code.
     */
    protected int mIsSign;
    protected StuSignChatFragment stuSignChatFragment;
    /**
     * Must be non-null before addSignTabFragment, which dereferences it. getBundleChatArg
     * tolerates null.
     */
    protected SignStateInfo signStateResBean;
    //任务是否是老师开始的
    protected boolean isTeaStartSignTask;
    /**
     * Highest signed-in count applied so far. showChatView ignores lower counts so the display
     * never goes backwards.
     */
    protected int tvShowSignedCount;
    //获取签到任务是否失败
    protected boolean getSignFailed = false;



    @Override
    public int getLayoutResId() {
        return R.layout.activity_stu_sign;
    }

    /**
     * 添加内容布局
     */
    @Override
    public void initView() {
        overridePendingTransition(0, 0);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // findView runs before handleData because handleData writes into mClassTitleTv.
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        findView();
        handleData(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //在onNewIntent()里面需要用到getIntent()方法获取新的intent，一定要调用setIntent(intent)方法设置intent，
        // 否则getIntent()方法返回的还是第一次创建activity时的Intent。
        super.onNewIntent(intent);
        // Without setIntent, a later getIntent() would still return the first intent.
        setIntent(intent);
        HLog.d(TAG,"onNewIntent方法执行");
        handleData(intent);
    }

    protected void handleData(Intent intent) {
        mTaskId = intent.getStringExtra("taskId");
        parentTaskId = intent.getStringExtra("parent_task_id");
        String classRoomName = intent.getStringExtra("classroomName");
        // Defaults to true when the extra is missing.
        isTeaStartSignTask = intent.getBooleanExtra("isTeaStartSignTask", true);
        HLog.d(TAG, "开启签到界面taskId: " + mTaskId + ",parentTaskId:" + parentTaskId);
        HLog.d(TAG, "isTeaStartSignTask=" + isTeaStartSignTask);
        // If loading fails, getSignTaskFailed retries this same call with mTaskId when the user
        // confirms.
        presenter.getSignTask(mTaskId);
        mClassTitleTv.setText(classRoomName);
    }

    @Override
    protected boolean isFullScreenWithStatusBar() {
        // Sets the status bar color as a side effect of this query, then returns false.
        mStatusBarHelper.setStatusBarColor(R.color.color_EFEFEF);
        return false;
    }


    private void findView() {
        mMusicIv = generateFindViewById(R.id.stu_sign_music_image_view);
        mVolumeWaveView = generateFindViewById(R.id.stu_volume_wave_view);
        titleLine = generateFindViewById(R.id.have_sign_line_view);
        mVolumeWaveView.setPaintColor("#333333");
        mHeadLayout = generateFindViewById(R.id.head_layout);
        mSignNumTv = generateFindViewById(R.id.stu_sign_num_tv);
        mClassTitleTv = generateFindViewById(R.id.sign_class_title);
        mStuStartBgIv = generateFindViewById(R.id.stu_start_sign_bg);
        tvFinish = generateFindViewById(R.id.tv_finish);
        // INVISIBLE keeps the header's space in the layout. addStuChatFragment makes it visible.
        mHeadLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void netWorkChange(boolean networkIsConnected, int newWorkType) {
    }

    @Override
    public void getSignTaskFailed() {
        mMusicIv.setVisibility(View.GONE);
        // Lets the back key close the screen while loading has failed.
        getSignFailed = true;
        DialogUnifiedManager.getInstance().showReLoadDataDialog(new DialogUnifiedManager.ReLoadDataDialogClickObserver() {
            @Override
            public void onConfirmClick() {
                presenter.getSignTask(mTaskId);
            }

            @Override
            public void onCancelClick() {
                doExit();
            }
        });
    }

    private void doExit() {
        // When isFormalToOne() is true, the screen sends the "exit_class_room" message with true
        // instead of finishing itself.
        if (StudentClassRoomConfig.getInstance().isFormalToOne()) {
            //用户主动退出房间，需要退出进程：本地某些数据细节没处理完需要重启应用完全回归到初始状态
            ContextMessage.sendMsg("exit_class_room", true);
        } else {
            finish();
        }
    }

    /**
     * 任务已删除，退出页面重新选择任务
     */
    @Override
    public void showTaskDeleted() {
        // Single-button dialog. The button leads to doExit, the same path as cancelling the reload
        // dialog.
        CommonDialogHelper.getInstance()
                .setMsgContent(getResources().getString(com.xh.business_module.R.string.task_has_delete))
                .setFirstButtonText(getResources().getString(com.xh.business_module.R.string.exit_buttom_sure))
                .setCallBackListener(new CommonDialogHelper.IDialogButtonOnClickListener() {
                    @Override
                    public void firstButtonClick() {
                        doExit();
                    }

                    @Override
                    public void secButtonClick() {
                    }
                }).showSingleDialog(false);
    }

    /**
     * 刷新已签到人数
     */
    protected void showChatView(int classStudentSum,int signedStuCount) {
        //显示聊天界面，就把加载的签到圆圈隐藏掉
        mStuStartBgIv.setVisibility(View.GONE);
        //根据signedStuCount判断是否刷新界面
        if (signedStuCount < tvShowSignedCount) {
            // The start background is hidden even when the count is stale. Example: after 5, a
            // report of 3 changes nothing, while a repeated 5 redraws.
            return;
        } else {
            tvShowSignedCount = signedStuCount;
        }
        //防止计算已签到数量的时候，最后的已经签到数量大于签到任务所对应的班级人数总和
        if (signedStuCount >= classStudentSum) {
            // Only the text is clamped; tvShowSignedCount keeps the raw value. Example: 32 signed
            // in a class of 30 shows 30.
            signedStuCount = classStudentSum;
        }
        // When RoleJudgmentHelper reports that app type, only the count is shown, as "30人".
        // Otherwise the text reads "30/30人".
        if (RoleJudgmentHelper.getInstance().isBaiFenYunApp()) {
            mSignNumTv.setText(String.format(Locale.getDefault(), "%d人", signedStuCount));
        } else {
            mSignNumTv.setText(String.format(Locale.getDefault(), "%d/%d人", signedStuCount, classStudentSum));
        }
    }

    /**
     * 添加学生签到布局
     */
    protected void addSignTabFragment(boolean isPhotoSign, boolean isConfirmSign) {
        signTabFragment = new StuSignFragment();
        Bundle arg = new Bundle();
        arg.putString("taskId", mTaskId);
        arg.putBoolean("type_permission_camera", isPhotoSign);
        arg.putBoolean("type_enter", isConfirmSign);
        arg.putString("parent_task_id", parentTaskId);
        //签到类型
        arg.putInt("key_sign_type", signStateResBean.getSignType());
        arg.putBoolean("late_sign", signStateResBean.isDelay());

        // True only when mIsSign holds the signed code, as set by setSignState.
        arg.putBoolean("key_sign_state", mIsSign == SignState.SIGNED_STATE.getCode());
        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        signTabFragment.setArguments(arg);
        // Both fragments use stu_sign_content_fl, so replacing swaps the sign view and the chat
        // view.
        beginTransaction.replace(R.id.stu_sign_content_fl, signTabFragment);
        // commitAllowingStateLoss does not throw after state saving. In that case the swap can be
        // lost if the activity is recreated.
        beginTransaction.commitAllowingStateLoss();
    }

    public void setSignState() {
        // Only updates the field. It affects the next addSignTabFragment, not a fragment already
        // shown.
        mIsSign = SignState.SIGNED_STATE.getCode();
    }

    /**
     * 已签到 聊天室界面
     */
    protected void addStuChatFragment() {
        //聊天界面头部隐藏的HeadLayout布局，把它显示出来
        mHeadLayout.setVisibility(View.VISIBLE);
        mClassTitleTv.setVisibility(View.VISIBLE);
        titleLine.setVisibility(View.VISIBLE);
        stuSignChatFragment = new StuSignChatFragment();
        Bundle argChat = getBundleChatArg(signStateResBean);

        FragmentTransaction beginTransaction = mFragmentManager.beginTransaction();
        stuSignChatFragment.setArguments(argChat);
        beginTransaction.replace(R.id.stu_sign_content_fl, stuSignChatFragment);
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * 为ChatFragment，传递参数
     *
     * @return 返回ChatBundle
     */
    private Bundle getBundleChatArg(SignStateInfo signStateInfo) {
        //存储传递给ChatFragment的参数
        Bundle chatArg = new Bundle();
        // With null info the bundle stays empty, so the chat fragment receives no taskId.
        if (signStateInfo != null) {
            chatArg.putString("taskId", mTaskId);
            chatArg.putInt("isFinish", signStateInfo.getIsFinish());
            chatArg.putInt("isSilent", signStateInfo.getIsSilent());
            chatArg.putBoolean("isCamera",signStateInfo.isCamera());
            chatArg.putInt("classRoomMode",signStateInfo.getClassMode());
            chatArg.putString("parent_task_id", parentTaskId);
        }
        return chatArg;
    }

    @Override
    public StuSignPresenter initPresenter() {
        return new StuSignPresenter();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored unless the task is finished or loading has failed.
        if(mIsFinish == SignTaskState.FINISH.getCode() || getSignFailed){
            finish();
        }
    }

    @Override
    public void showData(SignStateInfo signStateInfo) {
        // A successful load clears the failure flag, so back no longer closes the screen.
        getSignFailed = false;
    }

    @Override
    public void signSuccess() {
    }


    @Override
    public void onMsgEvent(String action, Object obj) {
        super.onMsgEvent(action, obj);
        if ("action_eye_showing".equals(action)) { //做护眼的广播
            LogUtils.e("cb","眼保健操:"+ (presenter == null));
            if (presenter != null) {
                // obj tells whether the eye-exercise dialog is showing. The negation pauses the
                // music while it shows and plays it when it closes.
                presenter.startPlayOrPauseMusic(!(Boolean) obj);//obj 传入的是是否正在显示眼保健操的dialog
            }
        }
    }

    @Override
    public void startAgroa(String url) {

    }

    @Override
    public void showSignEndView() {
        StuSignTimeEndDialog stuSignTimeEndDialog = new StuSignTimeEndDialog();
        // Not cancelable, so back or an outside tap cannot dismiss the time-end dialog.
        stuSignTimeEndDialog.setCancelable(false);
        stuSignTimeEndDialog.show(getSupportFragmentManager(),"StuSignTimeEndDialog");
    }

    /**
     * Empty hook that subclasses override to react to the volume check result.
     */
    protected void checkVolume(boolean pass){};
}
