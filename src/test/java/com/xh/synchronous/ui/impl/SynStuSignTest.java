/*
 * Checks how the student client (student 101) handles a teacher's sign message (400) sent over the
 * relay. setUp starts the server, signs the student in and calls
 * SignTestSupport.forgetLastClick(), then builds SynStuActivity and waits until the shared
 * RelayClient is online, so the student is connected before any sign is sent. Each test sends a
 * sign with sendSign. openSignScreen takes the intent that the student client started and builds
 * StuUnFinishSignActivity from it. Every activity built goes into one controllers list, which
 * tearDown destroys.
 */
package com.xh.synchronous.ui.impl;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.stu.ui.impl.StuUnFinishSignActivity;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign_module_new.R;
import com.xh.testsupport.Screens;
import com.xh.testsupport.Students;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * The student client (student 101) gets a teacher's sign message: the sign screen takes the
 * classroom the student client asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class SynStuSignTest {

    private SchoolServer server;
    private final RelayClient teacher = new RelayClient();
    /**
     * Holds the student screen and each sign screen, so tearDown destroys them all.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Students.signIn(null);
        SignTestSupport.forgetLastClick();
        controllers.add(Robolectric.buildActivity(SynStuActivity.class).setup());
        await(() -> RelayClient.getInstance().isOnline());
    }

    @After
    public void tearDown() {
        Screens.destroy(controllers);
        teacher.disconnect();
        Screens.stopServer(server);
        Students.leaveClassroom();
    }

    @Test
    public void theOneToOneClassroomsLateSignShowsItsTitleAndTheLateSign() throws Exception {
        // teacher 4 starts the sign tk28l of its one-to-one classroom cr28; its time has run out
        HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v1/sign/users/4/classrooms/cr28/tasks/tk28l",
                "{}", null, HttpRequest.READ_TIMEOUT);
        // The desktop d28 passed here is also part of the roster path that is checked after the
        // click.
        sendSign(4, "cr28", "tk28l", "d28");

        StuUnFinishSignActivity sign = openSignScreen();
        // The title comes from classroom cr28.
        assertEquals("语文 一对一", ((TextView) sign.findViewById(R.id.sign_class_title)).getText().toString());
        // The late-sign view is checked for null first because it may not exist yet; the wait
        // gives up after 10 seconds.
        SignTestSupport.waitFor("the late sign", () -> sign.findViewById(R.id.late_sign) != null
                && sign.findViewById(R.id.late_sign).getVisibility() == View.VISIBLE, 10000);
        assertEquals(View.GONE, sign.findViewById(R.id.normal_sign).getVisibility());
        ImageView lateSign = sign.findViewById(R.id.late_sign);
        // the layout's late image, not the one-to-one sign image
        assertEquals(0xFFF5A623, ((GradientDrawable) lateSign.getDrawable()).getColor().getDefaultColor());
        // The classroom's class name is also stored in StudentClassRoomConfig.
        assertEquals("一对一班", StudentClassRoomConfig.getInstance().getStuClassName());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lateSign.performClick();
        String roster = "/api/v2/teachers/4/classrooms/cr28/desktops/d28/tasks/tk28l/photo_signs";
        // Matches only when user 101 is the first signed member of the roster for teacher 4,
        // classroom cr28, desktop d28 and task tk28l.
        await(() -> Screens.get(roster).contains("\"signedMembers\":[{\"userId\":101"));
    }

    @Test
    public void aSignOfAClassroomTheStudentIsNotShownStillOpensTheSignScreen() throws Exception {
        // student 101 is not in cr3: the classroom is refused, the sign goes on without its title
        sendSign(1, "cr3", "tk1", "d4");

        StuUnFinishSignActivity sign = openSignScreen();
        assertEquals("tk1", sign.getIntent().getStringExtra("taskId"));
        // The intent still carries the task, but no classroomName because classroom cr3 was
        // refused.
        assertNull(sign.getIntent().getStringExtra("classroomName"));
    }

    /** The teacher's sign message (400), as TeaSignPresenter sends it, to student 101. */
    private void sendSign(int teacherId, String classroomId, String taskId, String desktopId) {
        // The teacher connects to the sign's classroom under its own id before it sends.
        teacher.connect(teacherId, true, classroomId);
        // A LinkedHashMap keeps the fields in insertion order when the map is serialized.
        Map<String, Object> sign = new LinkedHashMap<>();
        sign.put("taskId", taskId);
        sign.put("desktopId", desktopId);
        sign.put("classroomId", classroomId);
        sign.put("teacherId", teacherId);
        // Addressed to student "101" only, not to "all".
        teacher.send(SocketMessage.getInstance().setDataBean(sign).setMessageType(400).setMessageCreateOnline(), "101");
    }

    private StuUnFinishSignActivity openSignScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in the
        // one-element array; the wait gives up after 15 seconds.
        SignTestSupport.waitFor("the sign screen", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 15000);
        assertEquals(StuUnFinishSignActivity.class.getName(), started[0].getComponent().getClassName());
        // Building from the captured intent gives the sign screen that intent's extras.
        ActivityController<StuUnFinishSignActivity> controller = Robolectric.buildActivity(StuUnFinishSignActivity.class, started[0]);
        // Recorded before setup so that tearDown destroys it even if setup throws.
        controllers.add(controller);
        return controller.setup().get();
    }
}
