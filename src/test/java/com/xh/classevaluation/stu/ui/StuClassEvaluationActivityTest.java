/*
 * Drives the student's evaluation screen from end to end against a local SchoolServer, with
 * student 101 signed in. The class screen connects its relay client first. A second relay client
 * then acts as teacher 1 in cr1: it sends the sign for desktop d2 and a switch message with the
 * class evaluation on. The test catches the intent that opens the evaluation screen and fills in
 * the three questions. It then submits them and checks both the answers shown afterwards and the
 * stroke file the server stored.
 */
package com.xh.classevaluation.stu.ui;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.app.TeacherApplication;
import com.xh.business_module.R;
import com.xh.business_module.autority.ClassRoomPermissionManager;
import com.xh.comm.UploadTestSupport;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.testsupport.Screens;
import com.xh.testsupport.Students;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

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
 * The student client of student 101: the teacher's class evaluation eva1 on cr1's desktop d2 asks
 * q1 (type 1), q2 (handwriting) and q3 (type 3).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class StuClassEvaluationActivityTest {

    /**
     * The stroke string is only fed into the handwriting view. Assertions compare against what the
     * view returns after restoring it, not against this literal.
     */
    private static final String STROKES = "100,100,2,2&1.0@3@1=1#ff000000#3#1,1,1;";
    private SchoolServer server;
    /**
     * A separate relay client speaking as the teacher. It is disconnected in tearDown whether or
     * not it connected.
     */
    private final RelayClient teacher = new RelayClient();
    private ActivityController<SynStuActivity> classScreen;
    private ActivityController<StuClassEvaluationActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Students.signIn(null);
    }

    /**
     * Activities are destroyed in the reverse order of their creation before the teacher
     * disconnects and the server stops.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (classScreen != null) {
            classScreen.pause().stop().destroy();
        }
        teacher.disconnect();
        // The permission manager is a singleton, so the open switch would otherwise carry over
        // into later tests.
        ClassRoomPermissionManager.getInstance().setSwitchInfo(null);
        Screens.stopServer(server);
    }

    @Test
    public void theTeachersSwitchOpensTheEvaluationTheStudentFillsIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        classScreen = Robolectric.buildActivity(SynStuActivity.class).setup();
        // The teacher's messages are sent only after the student's class screen reports its relay
        // client online.
        await(() -> RelayClient.getInstance().isOnline());
        teacher.connect(1, true, "cr1");
        // the teacher's sign on desktop d2, then the switch TeaClassEvaluationActivity sends
        Students.sendSign(teacher, "tk3", "d2");
        ClassRoomPermissionManager.SwitchInfo on = new ClassRoomPermissionManager.SwitchInfo();
        on.setShowClassEvaluate(true);
        // The switch goes to "all" in the same form the teacher's evaluation screen sends it.
        teacher.send(SocketMessage.getInstance().setDataBean(on).setMessageType(ClassRoomPermissionManager.MSG_SWITCH_INFO)
                .setMessageCreateOnline(), "all");

        // A one-element array lets the polling lambda store the intent it finds.
        Intent[] opened = new Intent[1];
        await(() -> {
            Intent next;
            // Each poll drains every started activity, because others may be started too. The last
            // intent aimed at the evaluation screen is kept.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (StuClassEvaluationActivity.class.getName().equals(next.getComponent().getClassName())) {
                    opened[0] = next;
                }
            }
            return opened[0] != null;
        });
        assertEquals("eva1", opened[0].getStringExtra("taskId"));
        controller = Robolectric.buildActivity(StuClassEvaluationActivity.class, opened[0]);
        StuClassEvaluationActivity evaluation = controller.setup().visible().get();
        LinearLayout questions = evaluation.findViewById(R.id.ll_questions);
        // The three question rows appear only once the evaluation has loaded from the server.
        await(() -> questions.getChildCount() == 3);
        ((EditText) questions.getChildAt(0).findViewById(R.id.et_answer)).setText("学会了");
        HandWritingView handwriting = questions.getChildAt(1).findViewById(R.id.hw_answer);
        // The view's own output after restoring is kept as the reference, so later comparisons do
        // not depend on how the view formats strokes.
        handwriting.restoreToImage(STROKES);
        String strokes = handwriting.getStrokes();
        ((EditText) questions.getChildAt(2).findViewById(R.id.et_answer)).setText("多做练习");
        evaluation.findViewById(R.id.tv_submit).performClick();

        // once submitted the answers are shown as the server keeps them
        await(() -> evaluation.findViewById(R.id.tv_submit).getVisibility() == View.GONE);
        assertEquals("学会了", ((EditText) questions.getChildAt(0).findViewById(R.id.et_answer)).getText().toString());
        assertEquals("多做练习", ((EditText) questions.getChildAt(2).findViewById(R.id.et_answer)).getText().toString());
        // the handwritten answer comes back from its stroke file
        await(() -> strokes.equals(((HandWritingView) questions.getChildAt(1).findViewById(R.id.hw_answer)).getStrokes()));
        // Reads back the student's saved evaluation. Entry 1 of the list is the handwriting
        // question, whose content is the URL of its stroke file.
        JsonArray answered = JsonParser.parseString(UploadTestSupport.download(
                "/api/v1/stu/101/classrooms/cr1/desktops/d2/tasks/eva1/classroom_evaluate")).getAsJsonObject()
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(strokes, UploadTestSupport.download(answered.get(1).getAsJsonObject().get("content").getAsString()));
    }
}
