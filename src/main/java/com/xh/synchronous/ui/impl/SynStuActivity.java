package com.xh.synchronous.ui.impl;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.base.BaseActivity;
import com.xh.common.base.BaseFragment;
import com.xh.common.log.HLog;
import com.xh.common.util.GsonUtil;
import com.xh.moduleconfig.preparetask.PreparetaskModuleManager;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.synchronous.ui.impl.stu.SynStuChoiceDetailAnswerFragment;
import com.xh.synchronous.ui.impl.stu.SynStuCompletionDetailFragment;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.base.XhBasePresenter;
import com.xuehai.provider.core.db.CPVDUserData;
import com.xuehai.provider.core.dto.CPVDUser;

/**
 * The student client's class screen. It takes the student from the device's account, joins the
 * classroom's message relay as that student and starts the student managers, which get the
 * teacher's messages through MessageHelperFromSimpleTeacher (and MessageHandleForWwzHelper for
 * those left unhandled). The teacher's sign task (message 400) names the classroom, its desktop
 * and the teacher: they go to StudentClassRoomConfig, and the student is then in the teacher's
 * synchronous class. The synchronous detail fragments are shown over the screen and removed
 * again through synChoiceRemove / synCompletionDetailRemove.
 */
public class SynStuActivity extends BaseActivity<Object, XhBasePresenter<Object>> {

    private static final String TAG = "SynStuActivity";

    private TextView tvClassStatus;

    /**
     * Is asked first and leaves every message to the managers after it (the sign manager handles
     * 400 too).
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mClassRoomListener = socketMessage -> {
        if (socketMessage.getType() == 400) {
            setClassRoom(GsonUtil.fromJson(SynchronousSignBean.class, socketMessage.getData()));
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
