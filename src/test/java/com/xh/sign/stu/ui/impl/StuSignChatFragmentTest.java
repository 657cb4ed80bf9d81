/*
 * Drives the student's sign screen against the test server in three stages. Student 101 signs
 * before the screen opens, then student 102 signs while it is open and the signed list has to
 * grow. A teacher's chat message reaches the list through ChatMsgIntentService, and the student's
 * reply reaches the server. The helpers signed and chat flatten the two RecyclerViews' adapter
 * data into strings so assertions compare plain lists. Both return an empty list while the view or
 * its adapter is missing, which lets waitFor poll before the fragments exist.
 */
package com.xh.sign.stu.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.JsonArray;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.adapter.SignAdapter;
import com.xh.sign.common.intentservice.ChatMsgIntentService;
import com.xh.sign.stu.StuSignTestSupport;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign.tea.adapter.ChatAdapter;
import com.xh.sign.tea.bean.ChatMsg;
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

@RunWith(RobolectricTestRunner.class)
public class StuSignChatFragmentTest {

    private final StuSignTestSupport support = new StuSignTestSupport();

    @After
    public void tearDown() {
        support.tearDown();
    }

    /** The signed list's rows: the title with its count, the students by id. */
    private static List<String> signed(StuUnFinishSignActivity activity) {
        RecyclerView list = activity.findViewById(R.id.have_sign_rv);
        List<String> rows = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (MultiItemEntity item : ((SignAdapter) list.getAdapter()).getData()) {
                // A title row becomes "signed N" with its count, and every other row is cast to
                // StudentSignInfo and becomes "+userId"; for example, one signed student gives
                // [signed 1, +101].
                rows.add(item instanceof StudentSignTitle ? "signed " + ((StudentSignTitle) item).getStudentCount()
                        : "+" + ((StudentSignInfo) item).getUserId());
            }
        }
        return rows;
    }

    private static List<String> chat(StuUnFinishSignActivity activity) {
        RecyclerView list = activity.findViewById(R.id.stu_chat_rv);
        List<String> contents = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (ChatMsg msg : ((ChatAdapter) list.getAdapter()).getData()) {
                // Each message is "fromId:content", so the teacher's greeting reads "1:同学们好".
                contents.add(msg.getFromId() + ":" + msg.getContent());
            }
        }
        return contents;
    }

    @Test
    public void theSignedListGrowsWithTheSignsAndTheStudentChatsInTheSignTask() throws Exception {
        // Student 101, nickname st1, in classroom cr1 on desktop d1.
        support.setUp(101, "st1", "一年级1班", "cr1", "d1");
        support.teacherStarts("cr1", "tk1");
        // Student 101's sign goes straight to the server before the screen opens, so the first
        // list load must already show it.
        support.teacher.studentSigns(101, "cr1", "d1", "tk1");
        StuUnFinishSignActivity activity = support.open(StuUnFinishSignActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StuUnFinishSignActivity.class)
                        .putExtra("taskId", "tk1").putExtra("parent_task_id", "tk1"));
        SignTestSupport.waitFor("the signed list", () -> !signed(activity).isEmpty(), 10000);
        assertEquals("[signed 1, +101]", signed(activity).toString());

        // This sign happens on the server only, so the open screen has to learn of it by itself;
        // the wait allows fifteen seconds.
        support.teacher.studentSigns(102, "cr1", "d1", "tk1");
        SignTestSupport.waitFor("student 102 on the list", () -> signed(activity).contains("+102"), 15000);
        assertEquals("[signed 2, +101, +102]", signed(activity).toString());

        // the teacher's message comes through the chat's service
        Application app = RuntimeEnvironment.getApplication();
        // Drains every service start recorded so far, so the next one found can only come from the
        // message sent below.
        while (shadowOf(app).getNextStartedService() != null) {
            // nothing before
        }
        support.teacher.call(HttpRequest.RequestMethod.POST, "/api/v4/teachers/1/photo_sign/group/message/send",
                "{\"content\":\"同学们好\",\"type\":2,\"sessionId\":\"tk1\",\"userId\":1,\"nickname\":\"Teacher\"}");
        Intent[] notice = new Intent[1];
        // The assignment inside the lambda keeps the first recorded service start once one
        // appears.
        SignTestSupport.waitFor("the new-message notice", () -> (notice[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        assertEquals(ChatMsgIntentService.class.getName(), notice[0].getComponent().getClassName());
        // Robolectric records startService calls without running them, so the test builds the
        // service from the recorded intent and delivers the command itself with flags 0 and start
        // id 1.
        Robolectric.buildService(ChatMsgIntentService.class, notice[0]).create().startCommand(0, 1);
        SignTestSupport.waitFor("the teacher's message", () -> chat(activity).contains("1:同学们好"), 10000);

        // the student answers
        EditText input = activity.findViewById(R.id.stu_chat_input);
        input.setText("老师好");
        // Advances the main looper clock by one second so the quick-click check accepts the send
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.stu_chat_send).performClick();
        // The cleared input is the sign that the send went through; only after that is the server
        // queried.
        SignTestSupport.waitFor("the input to clear", () -> input.getText().length() == 0, 10000);
        // msgSize=1 asks for the latest message only, so index 0 is the student's reply, sent from
        // user 101.
        JsonArray latest = support.teacher.call(HttpRequest.RequestMethod.GET,
                "/api/v4/group/message/latest?sessionId=tk1&msgSize=1", null).getAsJsonArray();
        assertEquals("老师好", latest.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("101", latest.get(0).getAsJsonObject().get("fromId").getAsString());
    }
}
