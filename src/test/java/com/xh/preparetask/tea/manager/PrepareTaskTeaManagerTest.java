package com.xh.preparetask.tea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.comm.UploadTestSupport;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.networkclient.HttpRequest;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassListFragment;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.ws.socketrelation.RelayClient;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<TeaHomePageActivity> home = Robolectric.buildActivity(TeaHomePageActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        controllers.add(home);
        home.setup().visible();
        ClassListFragment fragment = (ClassListFragment) home.get().getSupportFragmentManager().findFragmentById(R.id.fl_class_list);
        RecyclerView tiles = fragment.getView().findViewById(R.id.recycleClassroom);
        await(() -> tiles.getAdapter().getItemCount() == 4);
        layout(tiles);
        click(tiles.findViewHolderForAdapterPosition(3).itemView);
        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        ActivityController<ClassRoomDetailActivity> classroom = Robolectric.buildActivity(ClassRoomDetailActivity.class,
                new Intent(sent[0]).setClass(app, ClassRoomDetailActivity.class));
        controllers.add(classroom);
        ClassRoomDetailActivity activity = classroom.setup().visible().get();
        await(() -> rows(activity.findViewById(R.id.rvPreTask)).size() == 2);
        return activity;
    }

    private static List<String> rows(RecyclerView list) {
        layout(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 800);
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void click(View view) {
        while (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
