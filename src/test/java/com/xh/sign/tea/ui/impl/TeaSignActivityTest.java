/*
 * Robolectric tests of the teacher's sign screen, run against SignTestSupport's server and, where
 * needed, a simulated student 101 whose await returns the next relay message of a given type. open
 * builds the screen for a task the way a launch would and waits for the roster. rows flattens the
 * roster into short strings, so a whole roster state compares as one string. click lets a second
 * of main-thread time pass before each click. The tests cover starting the sign (message 400),
 * students signing, the per-class counts, the music and chat-silence switches (408, 404, 405),
 * ending the sign (402) and reopening it read-only.
 */
package com.xh.sign.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign.tea.bean.ClassSignInfoBean;
import com.xh.sign.tea.bean.StudentSignInfo;
import com.xh.sign.tea.bean.StudentSignTitle;
import com.xh.sign_module_new.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TeaSignActivityTest {

    private final SignTestSupport support = new SignTestSupport();
    /**
     * Every screen this test opened, including one reopened for the same task, so tearDown reaches
     * each of them.
     */
    private final List<ActivityController<TeaSignActivity>> controllers = new ArrayList<>();
    /**
     * Set only by tests that need a student to receive messages, hence the null check in tearDown.
     */
    private SignTestSupport.Student student;

    @After
    public void tearDown() {
        for (ActivityController<TeaSignActivity> controller : controllers) {
            // A controller whose activity is already destroyed is not taken through the lifecycle
            // again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        // The student is stopped before support.tearDown.
        if (student != null) {
            student.stop();
        }
        support.tearDown();
    }

    /** Opens the sign screen as TaskActLaunchHelper does and waits until the roster shows. */
    private TeaSignActivity open(String taskId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeaSignActivity.class)
                .putExtra("taskId", taskId)
                .putExtra("child_task_id", "{}");
        ActivityController<TeaSignActivity> controller = Robolectric.buildActivity(TeaSignActivity.class, intent).setup();
        controllers.add(controller);
        TeaSignActivity activity = controller.get();
        // Waits up to 10 s for a non-empty roster, so callers get a screen whose data has loaded.
        SignTestSupport.waitFor("the roster", () -> !rows(activity).isEmpty(), 10000);
        return activity;
    }

    /** The roster's rows: titles with their counts, classes with signed/all, students by id. */
    private static List<String> rows(TeaSignActivity activity) {
        RecyclerView list = activity.findViewById(R.id.have_sign_rv);
        List<String> rows = new ArrayList<>();
        if (list == null || list.getAdapter() == null) {
            return rows;
        }
        for (MultiItemEntity item : ((SignAdapter) list.getAdapter()).getData()) {
            if (item instanceof StudentSignTitle) {
                StudentSignTitle title = (StudentSignTitle) item;
                // Status 1 gives "signed", 0 gives "unsigned" and any other value "classes"; for
                // example, a title with status 0 and count 2 becomes "unsigned 2".
                String name = title.getStatus() == 1 ? "signed" : title.getStatus() == 0 ? "unsigned" : "classes";
                rows.add(name + " " + title.getStudentCount());
            } else if (item instanceof ClassSignInfoBean) {
                ClassSignInfoBean bean = (ClassSignInfoBean) item;
                rows.add(bean.getClassName() + " " + bean.getSigned() + "/" + bean.getAll());
            } else {
                // Any item that is neither a title nor a class is cast to StudentSignInfo; it
                // becomes "+" when isSign is 1, otherwise "-", followed by the user id, as in
                // "-101".
                StudentSignInfo info = (StudentSignInfo) item;
                rows.add((info.getIsSign() == 1 ? "+" : "-") + info.getUserId());
            }
        }
        return rows;
    }

    private static void click(TeaSignActivity activity, int id) {
        // one accepted click per half second (QuickClickCheckHelper)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(id).performClick();
    }

    @Test
    public void startingTheSignSendsMessage400ToTheStudents() throws Exception {
        support.setUp("cr1", "d1", "tk1");
        student = support.student(101);

        TeaSignActivity activity = open("tk1");

        // Blocks until the student receives type 400; its data field is itself a JSON string, so
        // it is parsed a second time to read taskId and signType.
        JsonObject message = student.await(400);
        JsonObject bean = JsonParser.parseString(message.get("data").getAsString()).getAsJsonObject();
        assertEquals("tk1", bean.get("taskId").getAsString());
        assertEquals(1, bean.get("signType").getAsInt());
        // While the sign runs, the music bar and the end button are visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llMusic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tea_sign_over_tv).getVisibility());
    }

    @Test
    public void rosterMovesEachStudentWhoSignsFromUnsignedToSigned() throws Exception {
        support.setUp("cr1", "d1", "tk1");
        TeaSignActivity activity = open("tk1");
        // Before anyone signs there is no signed group; both students of cr1 sit under "unsigned
        // 2".
        assertEquals("[unsigned 2, -101, -102]", rows(activity).toString());

        support.studentSigns(102, "cr1", "d1", "tk1");

        String signed = "[signed 1, +102, unsigned 1, -101]";
        // Once 102 signs, a signed group with count 1 appears ahead of the unsigned group, whose
        // count drops from 2 to 1.
        SignTestSupport.waitFor("student 102 signed", () -> rows(activity).toString().equals(signed), 15000);
        assertEquals(signed, rows(activity).toString());
    }

    @Test
    public void classRowsCountTheSignsOfTheirOwnClass() throws Exception {
        // cr2 holds classes 11 (101, 102, desktop d3) and 12 (103, 104, desktop d5)
        support.setUp("cr2", "d3", "tk2");
        TeaSignActivity activity = open("tk2");
        // A class title counts all 4 students, and each class row shows signed/all, starting at
        // 0/2.
        assertEquals("[classes 4, 一年级1班 0/2, 一年级2班 0/2, unsigned 4, -101, -102, -103, -104]", rows(activity).toString());

        support.studentSigns(103, "cr2", "d5", "tk2");

        // the row is marked signed before it moves to the signed group: wait for the whole roster
        String signed = "[classes 4, 一年级1班 0/2, 一年级2班 1/2, signed 1, +103, unsigned 3, -101, -102, -104]";
        SignTestSupport.waitFor("student 103 signed", () -> rows(activity).toString().equals(signed), 15000);
        assertEquals(signed, rows(activity).toString());

        // 103's sign message comes again, then 101 signs: 103's class still counts one sign
        JsonObject again = new JsonObject();
        again.addProperty("type", 401);
        again.addProperty("data", "{\"userId\":103,\"isSign\":1,\"desktopId\":\"d5\",\"showPic\":true}");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("from", 103);
        envelope.addProperty("to", "1");
        envelope.add("message", again);
        support.call(HttpRequest.RequestMethod.POST, "/relay/send", envelope.toString());
        support.studentSigns(101, "cr2", "d3", "tk2");

        // The wait looks only at the tail of the roster; the whole roster is asserted right after.
        SignTestSupport.waitFor("student 101 signed", () -> rows(activity).toString().endsWith("+103, +101, unsigned 2, -102, -104]"), 15000);
        // The repeated sign leaves 一年级2班 at 1/2 rather than 2/2, 101's sign raises 一年级1班 to 1/2,
        // and 101 is appended after 103 in the signed group.
        assertEquals("[classes 4, 一年级1班 1/2, 一年级2班 1/2, signed 2, +103, +101, unsigned 2, -102, -104]", rows(activity).toString());
    }

    @Test
    public void musicAndChatSilenceAreSwitchedOnTheServerAndTheStudentsAreTold() throws Exception {
        support.setUp("cr1", "d1", "tk1");
        student = support.student(101);
        TeaSignActivity activity = open("tk1");
        student.await(400);

        click(activity, R.id.ivMusic);
        // Switching the music off sends 408 with the task id, sets isMusicOpen to 0 on the server
        // and shows the disabled-music icon.
        assertEquals("tk1", student.await(408).get("data").getAsString());
        assertEquals(0, support.signDetail("cr1", "d1", "tk1").get("isMusicOpen").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDisMusic).getVisibility());

        // The first chat click silences the chat: message 404, isSilent 1 and ivDisChat visible.
        // The second click undoes it: message 405, isSilent 0 and ivDisChat INVISIBLE rather than
        // GONE.
        click(activity, R.id.ivChat);
        student.await(404);
        assertEquals(1, support.signDetail("cr1", "d1", "tk1").get("isSilent").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivDisChat).getVisibility());

        click(activity, R.id.ivChat);
        student.await(405);
        assertEquals(0, support.signDetail("cr1", "d1", "tk1").get("isSilent").getAsInt());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ivDisChat).getVisibility());
    }

    @Test
    public void endingTheSignTellsTheStudentsMarksTheTaskFinishedAndItReopensReadOnly() throws Exception {
        support.setUp("cr1", "d1", "tk1");
        student = support.student(101);
        TeaSignActivity activity = open("tk1");
        student.await(400);

        click(activity, R.id.tea_sign_over_tv);
        // The end button first asks for confirmation; the test presses the dialog's positive
        // button.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals("tk1", student.await(402).get("data").getAsString());
        // Waits up to 5 s for the screen to finish after the students are told.
        SignTestSupport.waitFor("the screen to close", activity::isFinishing, 5000);
        assertEquals(1, support.signDetail("cr1", "d1", "tk1").get("isFinish").getAsInt());

        // Reopening the finished task shows it read-only: the back button is visible, while the
        // end button, the music bar and the send bar are gone, and back closes the screen.
        TeaSignActivity again = open("tk1");
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivBack).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tea_sign_over_tv).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.llMusic).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.ll_send).getVisibility());
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
