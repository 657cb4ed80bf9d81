package com.xh.synchronous.ui.impl;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xh.business_module.R;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.http.HttpBusinessBaseReq;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.classevaluation.stu.ui.StuClassEvaluationActivity;
import com.xh.classevaluation.stu.viewmodel.task.StuGetEvaluationTask;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.base.BaseResBean;
import com.xh.common.http.BaseRequestCallBack;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.ToastUtils;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.networkclient.HttpRequest;
import com.xh.synchronous.ui.impl.stu.SynStuChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.stu.SynStuCompletionDetailFragment;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The student client's class screen. It takes the student from the device's account, joins the
 * classroom's message relay as that student and starts the student managers, which get the
 * teacher's messages through MessageHelperFromSimpleTeacher (and MessageHandleForWwzHelper for
 * those left unhandled). The teacher's sign task (message 400) names the classroom, its desktop
 * and the teacher: they go to StudentClassRoomConfig, and the student is then in the teacher's
 * synchronous class. The classroom as the student sees it (its name, the student's class in it
 * and how the class runs) is asked for then, and the message goes on to the managers once it is
 * in. The synchronous detail fragments are shown over the screen and removed again through
 * synChoiceRemove / synCompletionDetailRemove.
 */
public class SynStuActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    private static final String TAG = "SynStuActivity";

    /** The classroom as its student sees it. */
    static class ClassRoomBean {
        String classroomName;
        String stuClassName;
        boolean formalToOne;
        boolean formalToClass;
        boolean autoClass;
    }

    static class ClassRoomResBean extends BaseResBean {
        ClassRoomBean data;
    }

    private TextView tvClassStatus;
    /** The sign message being handed on to the managers after the listener below. */
    private volatile SocketMessage mHandingOn;

    /**
     * Is asked first and leaves every other message to the managers after it; a sign message (400,
     * which the sign manager handles too) goes on to them once its classroom is in.
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mClassRoomListener = socketMessage -> {
        if (socketMessage.getType() == 400 && socketMessage != mHandingOn) {
            setClassRoom(GsonUtil.fromJson(SynchronousSignBean.class, socketMessage.getData()));
            loadClassRoom(socketMessage);
            return true;
        } else if (socketMessage.getType() == ClassRoomPermissionManager.MSG_SWITCH_INFO) {
            setSwitchInfo(GsonUtil.fromJson(ClassRoomPermissionManager.SwitchInfo.class, socketMessage.getData()));
        }
        return false;
    };

    @Override
    public XhBasePresenter<Object> initPresenter() {
        return null;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_syn_stu;
    }

    @Override
    public void initView() {
        TextView tvStuName = generateFindViewById(R.id.tv_stu_name);
        tvClassStatus = generateFindViewById(R.id.tv_stu_class_status);

        CPVDUser user = CPVDUserData.getUser(this);
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setStudentId((int) user.getUserId());
        config.setNickName(user.getUsername());
        tvStuName.setText(user.getUsername());

        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mClassRoomListener);
        // the sign module (400 opens the student's sign page); after the listener above, which leaves 400 on
        SignTeaModuleManager.getInstance().stuInit();
        // the material (620 open, 621 close) through the prepared-task module
        PreparetaskModuleManager.getInstance().managerPreparetask();
        // the reading (615)
        TutorReadingManager.getInstance().managerReading();
        RelayClient.getInstance().connect(config.getStudentId(), false, null);
    }

    private void setClassRoom(SynchronousSignBean signBean) {
        HLog.d(TAG, "teacher's classroom: " + signBean.getClassroomId() + " desktop: " + signBean.getDesktopId());
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setClassRoomId(signBean.getClassroomId());
        config.setCurrentClassRoomDeskTopId(signBean.getDesktopId());
        config.setTeacherId(signBean.getTeacherId());
        config.setStuSyncStatus(true);
        runOnUiThread(() -> tvClassStatus.setText(R.string.stu_in_class));
    }

    /**
     * Asks for the classroom of the sign message as the student sees it: its name, the student's
     * class in it and how the class runs go to StudentClassRoomConfig (none of them when the asking
     * fails). Then the message goes on to the managers.
     */
    private void loadClassRoom(SocketMessage signMessage) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        String path = "/api/v2/students/" + config.getStudentId() + "/classrooms/" + config.getClassRoomId();
        HttpBusinessBaseReq.baseHttpBusinessRequest("", HttpRequest.RequestMethod.GET, path, null,
                new BaseRequestCallBack<ClassRoomResBean>() {
                    @Override
                    public void successCallBack(ClassRoomResBean res) {
                        handOn(res.data, signMessage);
                    }

                    @Override
                    public void failedCallBack(int code, String msg) {
                        ToastUtils.showShort("获取课堂失败 code: " + code + " msg: " + msg);
                        handOn(new ClassRoomBean(), signMessage);
                    }
                });
    }

    private void handOn(ClassRoomBean classRoom, SocketMessage signMessage) {
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setClassroomName(classRoom.classroomName);
        config.setStuClassName(classRoom.stuClassName);
        config.setFormalToOne(classRoom.formalToOne);
        config.setFormalToClass(classRoom.formalToClass);
        config.setAutoClass(classRoom.autoClass);
        mHandingOn = signMessage;
        MessageHelperFromSimpleTeacher.getInstance().doHandleMsg(signMessage);
        mHandingOn = null;
    }

    /**
     * The classroom's switches from the teacher; with the class evaluation on, the student's
     * evaluation of the current desktop opens while it may be filled in.
     */
    private void setSwitchInfo(ClassRoomPermissionManager.SwitchInfo switchInfo) {
        ClassRoomPermissionManager.getInstance().setSwitchInfo(switchInfo);
        runOnUiThread(() -> StuGetEvaluationTask.getEvaluationTaskId(new StuGetEvaluationTask.EvaluationTaskIdCallback() {
            @Override
            public void onSuccess(String taskId, boolean enable) {
                if (enable) {
                    startActivity(new Intent(SynStuActivity.this, StuClassEvaluationActivity.class).putExtra("taskId", taskId));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                ToastUtils.showShort("获取课堂评价失败 " + msg);
            }
        }));
    }

    /**
     * The teacher's detail data (or its recovery) shows the detail screen it belongs to, which takes
     * this message and the following ones itself.
     */
    @Override
    public void onMsgEvent(String key, Object value) {
        super.onMsgEvent(key, value);
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.fl_syn_detail);
        if (key.matches("action_(select|filed)_choice_detail|action_choice_recovery") && !(shown instanceof SynStuChoiceDetailAnswerFragment)) {
            showDetailFragment(new SynStuChoiceDetailAnswerFragment(), key, value);
        } else if (key.matches("action_(stu|recover)_completion_detail") && !(shown instanceof SynStuCompletionDetailFragment)) {
            showDetailFragment(new SynStuCompletionDetailFragment(), key, value);
        }
    }

    private void showDetailFragment(BaseFragment<?, ?> fragment, String key, Object value) {
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_syn_detail, fragment).commitNowAllowingStateLoss();
        fragment.onMsgEvent(key, value);
    }

    /**
     * Removes the choice question's detail fragment.
     */
    public void synChoiceRemove() {
        removeDetailFragment();
    }

    /**
     * Removes the fill-in-blank question's detail fragment.
     */
    public void synCompletionDetailRemove() {
        removeDetailFragment();
    }

    private void removeDetailFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_syn_detail);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void netWorkChange(boolean isConnected, int type) {
    }

    @Override
    protected void onMyDestroy() {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mClassRoomListener);
        SignTeaModuleManager.getInstance().stuClear();
        PreparetaskModuleManager.getInstance().stuClear();
        TutorReadingManager.getInstance().stuClearAll();
        RelayClient.getInstance().disconnect();
    }
}
