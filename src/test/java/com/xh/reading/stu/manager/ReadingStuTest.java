/*
 * Runs the student's side of a reading inside SynStuActivity against the SchoolServer, with a
 * second RelayClient playing the teacher. setUp signs the student in, connects both clients to
 * classroom cr1, sends the sign for desktop d1 and waits until the student is in sync. The tests
 * then create readings on the server over HTTP, push type 615 status messages from the teacher
 * client, and watch the screen. Levels the student sends back as type 616 are captured in levels
 * under its own lock. charts counts the visible CircularChartView instances, which tells the
 * panel, the float and a closed reading apart.
 */
package com.xh.reading.stu.manager;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.xh.app.TeacherApplication;
import com.xh.business_module.arouter.QuickToolsStuStatusHelper;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.util.GsonUtil;
import com.xh.networkclient.HttpRequest;
import com.xh.reading.R;
import com.xh.reading.common.bean.StuReadingBean;
import com.xh.reading.common.bean.SynReadingStatusBean;
import com.xh.reading.weiget.CircularChartView;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.testsupport.Screens;
import com.xh.testsupport.Students;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SchoolServer;

/**
 * The student's reading: the teacher's start (615, 3) shows the levels; the level chosen is
 * submitted to the stand-in and sent to the teacher (616), then the pie chart shows; a pause (2)
 * shows the small float, a resume (1) takes it away, a close (0) removes everything.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class ReadingStuTest {

    private SchoolServer server;
    /**
     * Separate from RelayClient.getInstance(), which the activity uses; this client connects as
     * user 1, the teacher.
     */
    private final RelayClient teacher = new RelayClient();
    private ActivityController<SynStuActivity> controller;
    private SynStuActivity activity;
    private final List<StuReadingBean> levels = new ArrayList<>();
    /**
     * Claims only type 616 and returns true for it; every other type returns false and is left
     * unclaimed.
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener teacherListener = message -> {
        if (message.getType() == 616) {
            synchronized (levels) {
                levels.add(GsonUtil.fromJson(StuReadingBean.class, message.getData()));
            }
            return true;
        }
        return false;
    };

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Students.signIn(null);
        // Registered before the activity is built, so no 616 sent later in the test goes unseen.
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(teacherListener);
        controller = Robolectric.buildActivity(SynStuActivity.class).setup().visible();
        activity = controller.get();
        // The student's relay comes online with the activity; only then does the teacher connect,
        // and only after both does the sign go out.
        await(() -> RelayClient.getInstance().isOnline());
        teacher.connect(1, true, "cr1");
        Students.sendSign(teacher, "tk1", "d1");
        await(() -> StudentClassRoomConfig.getInstance().isStuSyncStatus());
    }

    @After
    public void tearDown() {
        // Undoes setUp roughly in reverse: the listener goes first, the student leaves the
        // classroom last, and each test signs in afresh.
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(teacherListener);
        controller.pause().stop().destroy();
        teacher.disconnect();
        Screens.stopServer(server);
        Students.leaveClassroom();
    }

    @Test
    public void theLevelChosenGoesToTheServerAndTheTeacherThenTheChartFollowsTheTeacher() throws Exception {
        String readingId = startReading();
        // Open with zero counts shows the level buttons; the level itself is chosen on the screen.
        sendStatus(readingId, SynReadingStatusBean.STATUS_OPEN, 0, 0);
        await(() -> shown(R.id.btn_reading_hard));

        activity.findViewById(R.id.btn_reading_hard).performClick();
        // One click both posts to the server and sends 616 to the teacher. Waiting for the 616
        // first and then reading the server checks both paths.
        await(() -> levelCount() == 1);
        StuReadingBean level = levels.get(0);
        assertEquals(readingId, level.getReadingId());
        assertEquals(StuReadingBean.LEVEL_HARD, level.getLevel());
        // 101 is the student signed in by setUp.
        assertEquals(101, level.getStuId());
        assertEquals("王小明", level.getStudentName());
        JSONObject held = new JSONObject(HttpRequest.execute(HttpRequest.RequestMethod.GET, server.getUrl()
                + "/api/v1/students/101/classroom/cr1/desktops/d1/readings/" + readingId, null, null, HttpRequest.READ_TIMEOUT).body);
        // The server stores hard as level 3, the same value that LEVEL_HARD carries over the
        // relay.
        assertEquals(3, held.getJSONObject("data").getInt("level"));
        await(() -> shown(R.id.stu_reading_ll));
        assertTrue(!shown(R.id.btn_reading_hard));
        // After submitting, exactly one chart shows, the panel's, and the level buttons are gone.
        assertEquals(1, charts());

        // paused: the chart's panel goes, the small float with its own chart shows
        sendStatus(readingId, SynReadingStatusBean.STATUS_PAUSE, 0, 1);
        // The panel hides while the float shows its own chart, so the count stays 1 although a
        // different chart is showing.
        await(() -> !shown(R.id.stu_reading_ll) && charts() == 1);

        sendStatus(readingId, SynReadingStatusBean.STATUS_RESUME, 0, 1);
        await(() -> charts() == 1 && shown(R.id.stu_reading_ll));

        sendStatus(readingId, SynReadingStatusBean.STATUS_CLOSE, 0, 1);
        // Close takes the chart and the level buttons out of the view tree, not just out of sight.
        await(() -> charts() == 0 && activity.findViewById(R.id.btn_reading_hard) == null);
    }

    /**
     * The messages the student side makes for itself (ReadingStuSendHelper): a recovery asks the
     * stand-in for this student's own level (submitted: the chart, not the levels), a close ends
     * it, and a start shows the levels again.
     */
    @Test
    public void aRecoveryShowsTheStudentsOwnStateAndAStartShowsTheLevelsAgain() throws Exception {
        String readingId = startReading();
        // Posting level 1 straight to the server makes this student already submitted before any
        // status arrives.
        HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v1/students/101/classroom/cr1/desktops/d1/readings/" + readingId,
                "{\"level\":1,\"time\":3000,\"studentName\":\"王小明\"}", null, HttpRequest.READ_TIMEOUT);
        // The recovery finds this student's submitted level on the server, so the chart panel
        // shows and the level buttons do not.
        ReadingStuSendHelper.sendRecoverToStuSelf(readingId, 2, 0, 1);
        await(() -> shown(R.id.stu_reading_ll));
        assertTrue(!shown(R.id.btn_reading_easy));

        ReadingStuSendHelper.sendCloseToStuSelf(readingId);
        await(() -> charts() == 0);

        // A fresh reading holds no level for this student, so its start shows the levels and no
        // chart.
        String next = startReading();
        ReadingStuSendHelper.sendStartToStuSelf(next);
        await(() -> shown(R.id.btn_reading_easy));
        assertEquals(0, charts());
        ReadingStuSendHelper.sendCloseToStuSelf(next);
        await(() -> activity.findViewById(R.id.btn_reading_easy) == null);
    }

    /**
     * A level sent to a reading the stand-in has closed is refused (430): the reading tool's
     * failure is reported and the levels stay, with no chart and nothing sent to the teacher.
     */
    @Test
    public void aClosedReadingRefusesTheLevel() throws Exception {
        List<Integer> failed = new ArrayList<>();
        // Only onOpenToolFailed matters here; it records the tool type reported when a submit is
        // refused.
        QuickToolsStuStatusHelper.OnQuickToolsStuStatusListener tools = new QuickToolsStuStatusHelper.OnQuickToolsStuStatusListener() {
            @Override
            public void onSubmitRate(int toolType, int submittedNum, int totalNum, int subType, String content, int networkStatus) {
            }

            @Override
            public void onOpenToolFailed(int toolType) {
                failed.add(toolType);
            }

            @Override
            public void onAlreadySubmit(int toolType) {
            }
        };
        QuickToolsStuStatusHelper.getInstance().addOnQuickToolsStuStatusListener(tools);
        try {
            String readingId = startReading();
            sendStatus(readingId, SynReadingStatusBean.STATUS_OPEN, 0, 0);
            await(() -> shown(R.id.btn_reading_easy));
            // Deleting the reading as the teacher closes it on the server, while the student's
            // screen still shows the levels.
            HttpRequest.execute(HttpRequest.RequestMethod.DELETE, server.getUrl() + "/api/v1/teachers/1/classroom/cr1/desktops/d1/readings/" + readingId,
                    null, null, HttpRequest.READ_TIMEOUT);

            activity.findViewById(R.id.btn_reading_easy).performClick();
            await(() -> failed.size() == 1);
            // The reading tool reports itself as type 2.
            assertEquals(Integer.valueOf(2), failed.get(0));
            // Refused: the buttons stay, no chart shows, and teacherListener has received no 616.
            assertTrue(shown(R.id.btn_reading_easy));
            assertEquals(0, charts());
            assertEquals(0, levelCount());
            // Closing over the relay clears the buttons, so the screen is empty when tearDown
            // runs.
            sendStatus(readingId, SynReadingStatusBean.STATUS_CLOSE, 0, 0);
            await(() -> activity.findViewById(R.id.btn_reading_easy) == null);
        } finally {
            // Removed in finally because the helper is a singleton that outlives this test.
            QuickToolsStuStatusHelper.getInstance().removeOnQuickToolsStuStatusListener(tools);
        }
    }

    /** The teacher's reading on the stand-in, on the desktop of the sign (d1). */
    private String startReading() throws Exception {
        // Creates the reading for teacher 1 on desktop d1 and returns data.readingId from the
        // server's JSON reply.
        String body = HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v1/teachers/1/classroom/cr1/desktops/d1/readings",
                null, null, HttpRequest.READ_TIMEOUT).body;
        return new JSONObject(body).getJSONObject("data").getString("readingId");
    }

    /**
     * Sends a 615 status to every client ("all"). totalNum is fixed at 2 and submitNum is derived
     * as easy + hard, so easy 0 and hard 1 give 1.
     */
    private void sendStatus(String readingId, int status, int easy, int hard) {
        SynReadingStatusBean bean = new SynReadingStatusBean();
        bean.setReadingId(readingId);
        bean.setReadingStatus(status);
        bean.setStartTime(System.currentTimeMillis());
        bean.setTotalNum(2);
        bean.setSubmitNum(easy + hard);
        bean.setEasyNum(easy);
        bean.setHardNum(hard);
        teacher.send(SocketMessage.getInstance().setDataBean(bean).setMessageType(615).setMessageCreateBYSimple(false), "all");
    }

    private boolean shown(int id) {
        View view = activity.findViewById(id);
        // isShown is false when the view or any of its ancestors is hidden, so a chart inside a
        // GONE panel does not count as shown.
        return view != null && view.isShown();
    }

    /** The pie charts shown: the chart's, or the float's while paused. */
    private int charts() {
        return count(activity.findViewById(android.R.id.content));
    }

    /**
     * Depth-first over the whole subtree: each shown CircularChartView adds 1, and a chart hidden
     * with its panel adds nothing.
     */
    private static int count(View view) {
        int n = view instanceof CircularChartView && view.isShown() ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    private int levelCount() {
        synchronized (levels) {
            return levels.size();
        }
    }
}
