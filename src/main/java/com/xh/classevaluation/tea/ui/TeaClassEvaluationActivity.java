package com.xh.classevaluation.tea.ui;

import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.desktop.ui.impl.TaskShowActivity;
import com.xh.ws.socketrelation.bean.SocketMessage;

/**
 * The teacher's class evaluation of a task (extras taskId, taskType): opening it turns the class
 * evaluation on for the classroom's students (message MSG_SWITCH_INFO), whose evaluation opens.
 */
public class TeaClassEvaluationActivity extends TaskShowActivity {

    @Override
    public void initView() {
        super.initView();
        ClassRoomPermissionManager.SwitchInfo switchInfo = new ClassRoomPermissionManager.SwitchInfo();
        switchInfo.setShowClassEvaluate(true);
        StartServiceHelper.getInstance().sendMsgTeacherToAll(SocketMessage.getInstance().setDataBean(switchInfo)
                .setMessageType(ClassRoomPermissionManager.MSG_SWITCH_INFO).setMessageCreateOnline());
    }
}
