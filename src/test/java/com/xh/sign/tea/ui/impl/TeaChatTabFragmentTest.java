/*
 * Robolectric test of the chat on the teacher's sign screen, run against the server that
 * SignTestSupport sets up. It posts 25 messages for session tk1 and then opens the screen. It
 * checks that the screen shows the newest page, that a refresh loads the older messages, and that
 * a typed message reaches the server. The server's notice about that message is started as a
 * service, which the test runs by hand so the message is appended to the list. The controller
 * field holds the one activity so that tearDown can take it through pause, stop and destroy before
 * the support is torn down.
 */
package com.xh.sign.tea.ui.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.common.intentservice.ChatMsgIntentService;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign.tea.adapter.ChatAdapter;
import com.xh.sign.tea.bean.ChatMsg;
import com.xh.sign_module_new.R;

import java.lang.reflect.Field;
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

@RunWith(RobolectricTestRunner.class)
public class TeaChatTabFragmentTest {

    /**
     * Each test calls setUp on it before it posts anything or opens the screen.
     */
    private final SignTestSupport support = new SignTestSupport();
    /**
     * Stays null until the test builds the screen, so tearDown skips the lifecycle calls when a
     * test fails earlier.
     */
    private ActivityController<TeaSignActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            // Done before support.tearDown, so the screen is destroyed while the support it talks
            // to is still in place.
            controller.pause().stop().destroy();
        }
        support.tearDown();
    }

    /**
     * Returns an empty list while the RecyclerView or its adapter is not there yet, so waitFor
     * conditions can poll this before the screen has loaded; otherwise the contents come in
     * adapter order, oldest first.
     */
    private static List<String> shown(TeaSignActivity activity) {
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        List<String> contents = new ArrayList<>();
        if (list != null && list.getAdapter() != null) {
            for (ChatMsg msg : ((ChatAdapter) list.getAdapter()).getData()) {
                contents.add(msg.getContent());
            }
        }
        return contents;
    }

    @Test
    public void chatShowsTheNewestPagePagesBackAndSendsThroughTheServer() throws Exception {
        support.setUp("cr1", "d1", "tk1");
        // Posts m1 to m25 as user 101 before the screen opens, so the first load cannot hold them
        // all and an older page remains.
        for (int i = 1; i <= 25; i++) {
            support.call(HttpRequest.RequestMethod.POST, "/api/v4/students/101/photo_sign/group/message/send",
                    "{\"content\":\"m" + i + "\",\"type\":2,\"sessionId\":\"tk1\",\"userId\":101,\"nickname\":\"st1\"}");
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TeaSignActivity.class).putExtra("taskId", "tk1").putExtra("child_task_id", "{}");
        controller = Robolectric.buildActivity(TeaSignActivity.class, intent).setup();
        TeaSignActivity activity = controller.get();

        // With 25 messages on the server and a first page of 20, the screen holds m6 to m25 (25 -
        // 20 + 1 = 6), with the oldest at index 0.
        SignTestSupport.waitFor("the newest messages", () -> shown(activity).size() == 20, 10000);
        assertEquals("m6", shown(activity).get(0));
        assertEquals("m25", shown(activity).get(19));

        // pull down for the older page
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipe_refresh);
        // SwipeRefreshLayout has no public getter for its listener, so its private mListener field
        // is read by reflection and onRefresh is called directly, standing in for a pull-down
        // gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The older page adds the remaining 5 messages (20 + 5 = 25), which puts m1 first.
        SignTestSupport.waitFor("the older messages", () -> shown(activity).size() == 25, 10000);
        assertEquals("m1", shown(activity).get(0));

        // getNextStartedService removes each intent it returns, so this empty loop drains the
        // services queued for the earlier messages and the next one read belongs to the new
        // message.
        while (shadowOf(app).getNextStartedService() != null) {
            // notices of the messages above
        }
        EditText input = activity.findViewById(R.id.et_msg_input);
        input.setText("hello");
        // As in the sign screen tests, a second of main-thread time passes before the click so it
        // is not dropped as too quick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.txt_send).performClick();
        // The cleared input is taken as the sign that sending finished; the server's latest
        // message (msgSize=1) is then read back.
        SignTestSupport.waitFor("the input to clear", () -> input.getText().length() == 0, 10000);
        JsonArray latest = support.call(HttpRequest.RequestMethod.GET,
                "/api/v4/group/message/latest?sessionId=tk1&msgSize=1", null).getAsJsonArray();
        assertEquals("hello", latest.get(0).getAsJsonObject().get("content").getAsString());

        // the server's notice of the new message goes through the chat's service
        Intent[] notice = new Intent[1];
        SignTestSupport.waitFor("the new-message notice", () -> (notice[0] = shadowOf(app).getNextStartedService()) != null, 10000);
        assertEquals(ChatMsgIntentService.class.getName(), notice[0].getComponent().getClassName());
        // Robolectric only records started services, so the test builds the service from the
        // intent and runs one start command (start id 1).
        Robolectric.buildService(ChatMsgIntentService.class, notice[0]).create().startCommand(0, 1);
        // The new message makes 25 + 1 = 26 entries and sits last, at index 25.
        SignTestSupport.waitFor("the new message", () -> shown(activity).size() == 26, 10000);
        assertEquals("hello", shown(activity).get(25));
    }
}
