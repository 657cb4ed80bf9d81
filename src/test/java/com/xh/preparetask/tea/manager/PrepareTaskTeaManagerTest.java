package com.xh.preparetask.tea.manager;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.comm.UploadTestSupport;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.networkclient.HttpRequest;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SchoolServer;

/**
 * The prepared-file overlay and the statuses it reports, in the classroom entered from the home
 * screen, with the stand-in serving the files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrepareTaskTeaManagerTest {

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<PrepareTaskStatusBean> statuses = new ArrayList<>();
    private final PrepareTaskStatusHelper.OnPrepareTaskStatusListener listener = statuses::add;

    @Before
    public void startServer() throws Exception {
        server = SchoolServer.start(0);
        System.setProperty(HttpRequest.SERVER_URL_KEY, server.getUrl());
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(listener);
    }

    @After
    public void stopServer() {
        PrepareTaskStatusHelper.getInstance().clearPrepareTaskStatusListenerList();
        PrepareTaskTeaManager.getInstance().clearAll();
        for (int i = controllers.size() - 1; i >= 0; i--) {
            controllers.get(i).pause().stop().destroy();
        }
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        server.stop();
        System.clearProperty(HttpRequest.SERVER_URL_KEY);
    }

    @Test
    public void aPreparedPdfIsDownloadedAndSentFromTheOverlay() throws Exception {
        ClassRoomDetailActivity classroom = enterClassroom();
        PrepareTaskTeaManager.getInstance().init();
        PrepareTaskTeaManager.getInstance().openPrepareTask();
        assertEquals(PrepareTaskStatusHelper.STATUS_SHOW, statuses.get(0).getStatus());

        // the prepare desktop's files: the PDF; its row's slide button sends it
        RecyclerView list = classroom.findViewById(R.id.rec_task);
        assertEquals("[第一课讲义]", rows(list).toString());
        View row = list.getChildAt(0);
        click(row.findViewById(R.id.rl_main));
        assertEquals("[第一课讲义 发送]", rows(list).toString());
        click(list.getChildAt(0).findViewById(R.id.tv_execute));

        UploadTestSupport.runNextService();
        await(() -> statuses.size() == 2);
        PrepareTaskStatusBean sent = statuses.get(1);
        assertEquals(PrepareTaskStatusHelper.STATUS_CHANGED_PDF, sent.getStatus());
        assertEquals("pt2", sent.getTaskId());
        assertEquals("courseware page 1", new String(Files.readAllBytes(Paths.get(sent.getPdfLocalPath())), StandardCharsets.UTF_8));
        assertNull(classroom.findViewById(R.id.rec_task));

        // opened again and closed: status 2, the overlay gone
        PrepareTaskTeaManager.getInstance().openPrepareTask();
        click(classroom.findViewById(R.id.iv_close));
        assertEquals(PrepareTaskStatusHelper.STATUS_CLOSE, statuses.get(statuses.size() - 1).getStatus());
        assertNull(classroom.findViewById(R.id.rec_task));
    }

    @Test
    public void eachKindOfFileGivesItsStatusAndAFailedOpenIsReported() {
        enterClassroom();
        PrepareTaskTeaManager manager = PrepareTaskTeaManager.getInstance();

        // a file whose resource is a course: status 4 with the course's page
        assertTrue(manager.autoOpenPrepareFile(true, task("pt4", 14, "res2")));
        UploadTestSupport.runNextService();
        await(() -> statuses.size() == 1);
        assertEquals(PrepareTaskStatusHelper.STATUS_CHANGED_COURSE, statuses.get(0).getStatus());
        assertTrue(statuses.get(0).getSynCourseLocalPath().endsWith("index.html"));

        // images: status 6 with their details from the server
        assertTrue(manager.autoOpenPrepareFile(false, task("pt3", 2, null)));
        await(() -> statuses.size() == 2);
        assertEquals(PrepareTaskStatusHelper.STATUS_CHANGED_IMGE, statuses.get(1).getStatus());
        assertEquals(2, statuses.get(1).getMaterialInfoDetailEntities().size());
        assertFalse(statuses.get(1).isHasRest());

        // an image task the server does not know: open failed; other kinds are not opened
        assertTrue(manager.autoOpenPrepareFile(true, task("pt9", 2, null)));
        await(() -> statuses.size() == 3);
        assertEquals(PrepareTaskStatusHelper.STATUS_OPEN_FAILED, statuses.get(2).getStatus());
        assertTrue(statuses.get(2).isHasRest());
        assertFalse(manager.autoOpenPrepareFile(false, task("pt1", 1, null)));
    }

    private static TaskDetail task(String taskId, long taskType, String sourceId) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setTaskType(taskType);
        task.setSourceId(sourceId);
        return task;
    }

    /** Taps the classroom 语文 第一课 on the home screen and opens the classroom screen it names. */
    private ClassRoomDetailActivity enterClassroom() {
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(3).itemView);
        ClassRoomDetailActivity activity = start(controllers, ClassRoomDetailActivity.class);
        await(() -> rows(activity.findViewById(R.id.rvPreTask)).size() == 2);
        return activity;
    }

    /** The rows of the list, each the texts it shows joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        return Screens.rows(list, " ");
    }
}
