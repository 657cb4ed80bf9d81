package com.xh.sign.stu.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.recoversync.SynEnterManager;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.business_module.synchronous.bean.SynchronousSignBean;
import com.xh.common.log.HLog;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.sign.stu.ui.impl.StuUnFinishSignActivity;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The student client's end of the teacher's sign messages, from init() until clearAll(). The
 * teacher's start (400) opens the sign screen (StuUnFinishSignActivity) through the sign module's
 * entry, or, when the screen is open already, goes to it as "code_syn_start_sign"; the screen asks
 * for a new one with "action_restart_sign_stu_activity" when the teacher started another task.
 * The other sign messages go, on the main thread, to the in-process bus under the keys the sign
 * screens listen to, their data (the task id, or JSON) as it is.
 */
public class StuSignMsgReceiveManager {
    private static final String TAG = StuSignMsgReceiveManager.class.getSimpleName();
    private static final int MSG_START_SIGN = 400;
    private static final StuSignMsgReceiveManager INSTANCE = new StuSignMsgReceiveManager();

    public static StuSignMsgReceiveManager getInstance() {
        return INSTANCE;
    }

    private StuSignMsgReceiveManager() {
    }

    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener mMessageHandlerListener = socketMessage -> {
        if (socketMessage.getType() == MSG_START_SIGN) {
            final SynchronousSignBean bean = GsonUtil.fromJson(SynchronousSignBean.class, socketMessage.getData());
            if (bean == null) {
                return false;
            }
            Utils.sHandler.post(() -> startSign(bean));
            return true;
        }
        final String key = keyOf(socketMessage.getType());
        if (key == null) {
            return false;
        }
        final String data = socketMessage.getData();
        Utils.sHandler.post(() -> ContextMessage.sendMsg(key, data));
        return true;
    };

    private final ContextMessage.IMessageListener mMessageListener = (key, data) -> {
        if ("action_restart_sign_stu_activity".equals(key)) {
            openSignPage((SynchronousSignBean) data);
        }
    };

    public void init() {
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(mMessageHandlerListener);
        ContextMessage.addMessageListener(mMessageListener);
    }

    public void clearAll() {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(mMessageHandlerListener);
        ContextMessage.removeMessageListener(mMessageListener);
    }

    private void startSign(SynchronousSignBean bean) {
        if (isSignPage(ContextMessage.getTopActivity()) || isSignPage(ContextMessage.getSecondActivity())) {
            ContextMessage.sendMsg("code_syn_start_sign", bean);
        } else {
            openSignPage(bean);
        }
    }

    private static boolean isSignPage(Activity activity) {
        return activity instanceof StuUnFinishSignActivity && !activity.isFinishing();
    }

    private void openSignPage(SynchronousSignBean bean) {
        HLog.d(TAG, "老师开始签到，进入签到界面 taskId: " + bean.getTaskId());
        Activity top = ContextMessage.getTopActivity();
        Context context = top != null ? top : Utils.getContext();
        Intent intent = new Intent();
        if (top == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("taskId", bean.getTaskId());
        intent.putExtra("parent_task_id", bean.getTaskId());
        intent.putExtra("classroomName", StudentClassRoomConfig.getInstance().getClassroomName());
        intent.putExtra("enterSignType", SynEnterManager.EnterSignType.SOCKET_SIGN);
        SignTeaModuleManager.getInstance().startStuUnFinishSignPage(context, intent);
    }

    private static String keyOf(int type) {
        switch (type) {
            case 401: // a student signed
                return "code_stu_report_sign_result_to_tea";
            case 402: // the teacher ended the sign
                return "code_tea_finish_sign_task";
            case 404: // the teacher silenced the chat
                return "code_tea_silent";
            case 405: // and opened it again
                return "code_tea_silent_off";
            case 406: // a like of a sign photo
                return "action_photo_sign_like";
            case 408: // the teacher paused the sign music
                return "action_code_set_play_music_pause";
            case 409: // and played it again
                return "action_code_set_play_music_start";
            case 410: // a new chat message
                return "action_code_online_new_msg";
            case 411: // the teacher hid a sign photo or showed it again
                return "action_sign_pic_status_change";
            case 412: // the teacher (re)entered the sign: those in it say they are online
                return "code_send_enter_sign_to_stu";
            default:
                return null;
        }
    }
}
