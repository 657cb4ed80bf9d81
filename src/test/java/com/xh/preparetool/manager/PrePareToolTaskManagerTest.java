package com.xh.preparetool.manager;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.common.util.ContextMessage;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.signtip.SignTeaVoiceManager;
import com.xh.smartclasstch.R;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import server.SchoolServer;

/**
 * The preparation tool in the classroom entered from the home screen, with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrePareToolTaskManagerTest {

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<Object> changed = new ArrayList<>();
    private final ContextMessage.IMessageListener listener = (key, obj) -> {
        if ("prepare_change_state".equals(key)) {
            changed.add(obj);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        ContextMessage.addMessageListener(listener);
    }

    @After
    public void stopServer() {
        ContextMessage.removeMessageListener(listener);
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    /**
     * The sign screen's finish dialog (结束签到) offers 发送备课任务: the preparation tool opens over
     * it; closed with no task picked, the finish dialog comes back.
     */
    @Test
    public void aPreparedTaskIsSentToTheClassDesktopAndOpenedInSync() {
        Application app = RuntimeEnvironment.getApplication();
        RecyclerView desk = enterClassroom().findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 3);
        click(desk.getChildAt(0));
        TeaSignActivity sign = start(controllers, TeaSignActivity.class);
        openTool(sign);
        PrePareToolDialogManager.getPrePareToolDialog().getDialog().cancel();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        openTool(sign);

        // the tool lists the prepared tasks; a tap on the unsent text task sends it to the class desktop
        ViewGroup rows = PrePareToolDialogManager.getPrePareToolDialog().getView().findViewById(R.id.ll_prepare_tool_tasks);
        assertEquals("朗读", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("第一课讲义", ((TextView) rows.getChildAt(1)).getText().toString());
        assertEquals("第一课插图", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(0).performClick();
        await(() -> changed.size() == 1);
        assertEquals("pt1", ((TaskDetail) changed.get(0)).getTaskId());
        assertTrue(SignTeaVoiceManager.getInstance().isVoiceOpen());
        assertNull(PrePareToolDialogManager.getPrePareToolDialog());

        // the task made on the class desktop opens on its synchronous screen
        List<TaskDetail> classDesk = TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("d1");
        assertEquals(4, classDesk.size());
        TaskDetail sent = classDesk.get(3);
        assertEquals("朗读", sent.getMemo());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SynTeaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(sent.getTaskId(), started.getStringExtra("taskId"));

        // a task already on the class desktop jumps straight there; a question task pauses the voice
        PrePareToolTaskManager.synTask(classDesk.get(0));
        assertEquals("tk1", shadowOf(app).getNextStartedActivity().getStringExtra("taskId"));
        classDesk.get(0).setTaskType(10);
        PrePareToolTaskManager.synTaskVoice(classDesk.get(0));
        assertFalse(SignTeaVoiceManager.getInstance().isVoiceOpen());

        // a cloud bean task (18) is sent once its time limit is chosen
        TaskDetail cloudBean = TaskDetailDaoHelper.getInstance().queryTaskDetailById("pt2");
        cloudBean.setTaskType(18);
        PrePareToolTaskManager.synTask(cloudBean);
        assertEquals(1, changed.size());
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        await(() -> changed.size() == 2);
        assertEquals(600, cloudBean.getTaskMaxTime());
        assertEquals(5, TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("d1").size());
    }

    /** 结束签到, then 发送备课任务 in the finish dialog. */
    private static void openTool(TeaSignActivity sign) {
        // the finish button shows once the sign's state (its type among it) has come
        await(() -> sign.findViewById(R.id.tea_sign_over_tv).getVisibility() == View.VISIBLE);
        click(sign.findViewById(R.id.tea_sign_over_tv));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
    }

    private ClassRoomDetailActivity enterClassroom() {
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(3).itemView);
        ClassRoomDetailActivity classroom = start(controllers, ClassRoomDetailActivity.class);
        await(() -> TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("d6").size() == 3);
        return classroom;
    }
}
