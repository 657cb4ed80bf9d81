package com.xh.desktop.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.comm.UploadTestSupport;
import com.xh.common.util.GsonUtil;
import com.xh.desk.TopicTxtDetailActivity;
import com.xh.moduleconfig.reading.TutorReadingManager;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.tea.ui.SynTeaPlayerActivity;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ClassRoomDetailActivityTest {

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void stopServer() {
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        TutorReadingManager.getInstance().clearData();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    @Test
    public void enteringAClassroomFromTheHomeScreenShowsItsDesktopsAndStudents() {
        ClassRoomDetailActivity classroom = enter(3);

        // the class desktop with its sign task; beside it the tasks prepared for it, the tools with
        // the hand-up row, the class with its students; the teacher is on the classroom's relay
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 3);
        assertEquals("[点到, 课堂记录, 课堂评价]", rows(desk).toString());
        // the tasks prepared for it named by their tools
        await(() -> rows(classroom.findViewById(R.id.rvPreTask)).size() == 3);
        assertEquals("[文本 朗读第一课课文三遍, PDF 第一课讲义, 图片 第一课插图]", rows(classroom.findViewById(R.id.rvPreTask)).toString());
        await(() -> rows(classroom.findViewById(R.id.rvStudents)).size() == 3);
        assertEquals("[一年级1班 2人, Student 1, Student 2]", rows(classroom.findViewById(R.id.rvStudents)).toString());
        assertEquals("[课堂活动, 点到, 文本, 图片, PDF, Word, 云豆, 举手]", rows(classroom.findViewById(R.id.rvToolMenu)).toString());
        await(() -> RelayClient.getInstance().isOnline());

        // the prepare desktop, whose tasks were stored
        click(classroom.findViewById(R.id.tvPrepareDesk));
        assertEquals("[朗读, 第一课讲义, 第一课插图]", rows(desk).toString());
        assertEquals("[课堂活动, 点到, 文本, 图片, PDF, Word, 云豆]", rows(classroom.findViewById(R.id.rvToolMenu)).toString());
        assertEquals(View.GONE, classroom.findViewById(R.id.llPreTask).getVisibility());
        assertEquals(3, TaskDetailDaoHelper.getInstance().queryAllTaskListAsc("d6").size());
    }

    /** A prepared task tapped twice in the left panel is sent once. */
    @Test
    public void tappingAPreparedTaskSendsItToTheClassDesktopOnce() {
        ClassRoomDetailActivity classroom = enter(3);
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        RecyclerView preTasks = classroom.findViewById(R.id.rvPreTask);
        await(() -> rows(desk).size() == 3 && rows(preTasks).size() == 3);

        click(preTasks.getChildAt(0));
        await(() -> rows(desk).size() == 4);
        assertEquals("[点到, 课堂记录, 课堂评价, 朗读]", rows(desk).toString());
        // marked sent here and on the stand-in: a second tap sends nothing (no progress shown)
        assertTrue(Screens.get("/api/v2/teachers/1/classrooms/cr1/desktops").contains("\"content\":\"朗读第一课课文三遍\",\"sentMark\":1"));
        Dialog progress = ShadowDialog.getLatestDialog();
        click(preTasks.getChildAt(0));
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals("[点到, 课堂记录, 课堂评价, 朗读]", rows(desk).toString());
    }

    @Test
    public void tappingATaskOfEachSeededKindOpensItsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ClassRoomDetailActivity classroom = enter(3);
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 3);

        // the sign (13) on the class desktop
        click(desk.getChildAt(0));
        Intent sign = shadowOf(app).getNextStartedActivity();
        assertEquals(TeaSignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("tk1", sign.getStringExtra("taskId"));

        // the text task (1) and the PDF (14) on the prepare desktop, each shown on its screen
        click(classroom.findViewById(R.id.tvPrepareDesk));
        layout(desk);
        click(desk.getChildAt(0));
        assertEquals("朗读第一课课文三遍", shownContent(TopicTxtDetailActivity.class, shadowOf(app).getNextStartedActivity()));
        click(desk.getChildAt(1));
        Intent pdf = shadowOf(app).getNextStartedActivity();
        assertEquals("第一课讲义", shownName(TeaPdfActivity.class, pdf));
        assertEquals(14, pdf.getBundleExtra("bundle").getInt("taskType"));
    }

    @Test
    public void tappingAMicroLessonDownloadsItAndPlaysItInClass() throws Exception {
        TextView total = openMicroLesson().findViewById(R.id.tv_lesson_total);
        await(() -> "01:00".equals(total.getText().toString()));
    }

    /**
     * The lesson reaches its reading dot (00:10): the reading starts on the stand-in and the
     * students are told (615, status 3) over the relay, with the classroom's 4 students.
     */
    @Test
    public void aReadingDotReachedInClassStartsTheReading() throws Exception {
        List<SynReadingStatusBean> received = Collections.synchronizedList(new ArrayList<>());
        MessageHelperFromSimpleTeacher.OnMessageHandlerListener reading = message -> message.getType() == 615
                && received.add(GsonUtil.fromJson(SynReadingStatusBean.class, message.getData()));
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(reading);
        RelayClient student = new RelayClient();
        student.connect(101, false, "cr2");
        try {
            SynTeaPlayerActivity player = openMicroLesson();
            await(() -> student.isOnline() && RelayClient.getInstance().isOnline());
            click(player.findViewById(R.id.iv_lesson_play));
            playUntil(() -> !received.isEmpty());
            assertEquals(SynReadingStatusBean.STATUS_OPEN, received.get(0).getReadingStatus());
            assertEquals(4, received.get(0).getTotalNum());
            assertTrue(((SeekBar) player.findViewById(R.id.sb_lesson)).getProgress() >= 10_000);
        } finally {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(reading);
            student.disconnect();
        }
    }

    /** The reading cannot start (the stand-in gone): it is offered by hand; "不发起" plays on. */
    @Test
    public void aReadingThatFailsToStartIsOfferedByHand() throws Exception {
        SynTeaPlayerActivity player = openMicroLesson();
        SeekBar lesson = player.findViewById(R.id.sb_lesson);
        click(player.findViewById(R.id.iv_lesson_play));
        playUntil(() -> lesson.getProgress() >= 5_000);
        server.stop();
        playUntil(() -> player.getSupportFragmentManager().findFragmentByTag("DotDialogFragment") != null);
        Dialog failed = ((DialogFragment) player.getSupportFragmentManager().findFragmentByTag("DotDialogFragment")).getDialog();
        assertEquals("任务发起失败，请手动发起", ((TextView) failed.findViewById(R.id.tv_dot_title)).getText().toString());
        int paused = lesson.getProgress();
        click(failed.findViewById(R.id.tv_dot_left));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000));
        assertTrue(lesson.getProgress() > paused);
    }

    /** The lesson's clock runs (its dots arrive meanwhile) until the condition holds. */
    private static void playUntil(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    /**
     * 数学 第一课 (cr2) entered from the home screen, its micro lesson mv2 (60 s) tapped: the lesson
     * downloaded and opened in the class player.
     */
    private SynTeaPlayerActivity openMicroLesson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // 数学 第一课 (cr2): its class desktop holds the sign, the micro lesson mv2 and a recording
        ClassRoomDetailActivity classroom = enter(2);
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 3);
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started on the way in
        }

        click(desk.getChildAt(1));
        UploadTestSupport.runNextService();
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(SynTeaPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        File lesson = new File(app.getFilesDir(), "resource/rv1/lesson.mp4");
        assertEquals(lesson.getAbsolutePath(), started[0].getStringExtra("path"));
        assertEquals("the micro lesson", UploadTestSupport.read(lesson.getAbsolutePath()));

        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<SynTeaPlayerActivity> player = Robolectric.buildActivity(SynTeaPlayerActivity.class, started[0]);
        controllers.add(player);
        return player.setup().visible().get();
    }

    /** Opens the screen with the intent it was started with; what it shows as the task's content. */
    private String shownContent(Class<? extends TaskShowActivity> screen, Intent started) {
        return ((TextView) open(screen, started).findViewById(R.id.tvTaskContent)).getText().toString();
    }

    private String shownName(Class<? extends TaskShowActivity> screen, Intent started) {
        return ((TextView) open(screen, started).findViewById(R.id.tvTaskName)).getText().toString();
    }

    private TaskShowActivity open(Class<? extends TaskShowActivity> screen, Intent started) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        ActivityController<? extends TaskShowActivity> controller = Robolectric.buildActivity(screen, started);
        controllers.add(controller);
        return controller.setup().get();
    }

    /**
     * Taps the classroom at this position of the home screen's class list; opens the screen the
     * intent sent then names, as the system resolves it.
     */
    private ClassRoomDetailActivity enter(int position) {
        Application app = RuntimeEnvironment.getApplication();
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(position).itemView);

        Intent[] sent = new Intent[1];
        await(() -> (sent[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("main.classroom.detail", sent[0].getAction());
        String target = app.getPackageManager().resolveActivity(sent[0], 0).activityInfo.name;
        assertEquals(ClassRoomDetailActivity.class.getName(), target);
        ActivityController<ClassRoomDetailActivity> classroom = Robolectric.buildActivity(ClassRoomDetailActivity.class,
                new Intent(sent[0]).setClassName(app, target));
        controllers.add(classroom);
        return classroom.setup().visible().get();
    }

    /** The rows of the list, each the texts it shows joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        return Screens.rows(list, " ");
    }
}
