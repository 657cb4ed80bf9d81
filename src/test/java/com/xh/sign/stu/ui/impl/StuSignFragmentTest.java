/*
 * Tests two cases of the student's sign tab on StuUnFinishSignActivity: a one-to-one student
 * signing late on a task whose time has run out, and a sign-out before the lesson ends. told
 * records every ContextMessage broadcast by key, so the tests can check which app-wide messages
 * the flow sent. open registers the listener before the screen starts, and tearDown removes it and
 * stops the relay poller if the test started one.
 */
package com.xh.sign.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.common.util.ContextMessage;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.stu.StuSignTestSupport;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign_module_new.R;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StuSignFragmentTest {

    private final StuSignTestSupport support = new StuSignTestSupport();
    private final Map<String, Object> told = new ConcurrentHashMap<>();
    /**
     * ConcurrentHashMap rejects null values, so a broadcast without data is stored as an empty
     * string; the key still shows that it was sent.
     */
    private final ContextMessage.IMessageListener listener = (key, data) -> told.put(key, data == null ? "" : data);
    /**
     * Only the sign-out test sets this; it stays null otherwise, hence the check in tearDown.
     */
    private SignTestSupport.Student teacherOnRelay;

    @After
    public void tearDown() {
        ContextMessage.removeMessageListener(listener);
        if (teacherOnRelay != null) {
            teacherOnRelay.stop();
        }
        support.tearDown();
    }

    private StuUnFinishSignActivity open(String taskId) {
        ContextMessage.addMessageListener(listener);
        StuUnFinishSignActivity activity = support.open(StuUnFinishSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StuUnFinishSignActivity.class)
                        .putExtra("taskId", taskId).putExtra("parent_task_id", taskId));
        // The sign tab is attached after the activity starts, so the wait covers both the fragment
        // field and its button being in the view tree.
        SignTestSupport.waitFor("the sign button", () -> activity.signTabFragment != null
                && activity.findViewById(R.id.stu_start_sign_ll) != null, 10000);
        return activity;
    }

    /**
     * Advancing the clock by one second first keeps the quick-click check from dropping this
     * click.
     */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void aLateOneToOneStudentSignsOnTheLateSignAndGoesOnToTheNextStep() throws Exception {
        support.setUp(101, "st1", "一年级1班", "cr1", "d2");
        // Switched on after setUp, which turns it off, so the screen opens in one-to-one mode.
        StudentClassRoomConfig.getInstance().setFormalToOne(true);
        // tk4's time has run out once it started
        support.teacherStarts("cr1", "tk4");
        StuUnFinishSignActivity activity = open("tk4");

        // With the time run out, only the late-sign image shows and the normal sign is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.normal_sign).getVisibility());
        ImageView lateSign = activity.findViewById(R.id.late_sign);
        assertEquals(View.VISIBLE, lateSign.getVisibility());
        // the layout's late image, not the one-to-one sign image
        assertEquals(0xFFF5A623, ((GradientDrawable) lateSign.getDrawable()).getColor().getDefaultColor());
        // one to one: no end of the sign's time
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("StuSignTimeEndDialog"));

        click(lateSign);
        // The one-to-one flow broadcasts action_next_scheme once the late sign is accepted.
        SignTestSupport.waitFor("the next step", () -> told.containsKey("action_next_scheme"), 10000);
        // The server's roster then lists student 101 as the only signed member.
        assertEquals(Collections.singletonList(101L), support.signedOnRoster("cr1", "d2", "tk4"));
    }

    @Test
    public void aSignOutBeforeTheLessonsEndTellsTheTeacherAndTheHome() throws Exception {
        // cr3's lesson is tomorrow: a sign-out now comes before its end
        support.setUp(103, "st3", "一年级2班", "cr3", "d4");
        // Creates a fresh task of type 13 with sign type 3 on the server and takes the task id
        // from its reply.
        JsonObject task = support.teacher.call(HttpRequest.RequestMethod.POST, "/api/v4/tasks",
                "{\"userId\":1,\"classroomId\":\"cr3\",\"desktopId\":\"d4\",\"taskType\":13,\"signType\":3}").getAsJsonObject();
        String taskId = task.get("taskId").getAsString();
        support.teacherStarts("cr3", taskId);
        // Polls the relay as user 1 on a thread of its own, so messages the student sends to the
        // teacher are queued for await.
        teacherOnRelay = support.teacher.student(1);
        StuUnFinishSignActivity activity = open(taskId);
        TextView signText = activity.findViewById(R.id.stu_start_sign_tv);
        // Sign type 3 turns the button text into the sign-out label, and the name view is hidden.
        assertEquals("签退", signText.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_name).getVisibility());

        click(activity.findViewById(R.id.stu_start_sign_ll));
        // Waits up to fifteen seconds for the next relay message of type 2306 to user 1; its data
        // must be the student's nickname st3.
        assertEquals("st3", teacherOnRelay.await(2306).get("data").getAsString());
        SignTestSupport.waitFor("the chat", () -> activity.stuSignChatFragment != null, 10000);
        // The sign-out also broadcasts action_refresh_class_and_task with Boolean.TRUE, marks the
        // sign-out as successful in the student config and puts 103 on the roster.
        assertEquals(Boolean.TRUE, told.get("action_refresh_class_and_task"));
        assertTrue(StudentClassRoomConfig.getInstance().isSignOutSuccess());
        assertEquals(Collections.singletonList(103L), support.signedOnRoster("cr3", "d4", taskId));
    }
}
