/*
 * Opens the one-to-one classroom as teacher 4 and exercises its two sign tasks. On the class
 * desktop, the photo sign opens TeaSignActivity and student 101 signs over HTTP. Hiding that
 * student's photo from the roster's long-press menu must then reach the student as message 411
 * with showPic false, and the server's photo_signs record. The teacher's roster keeps the photo,
 * marked hidden. On the prepare desktop, the sign-out task only opens TeaSignPreViewActivity.
 */
package com.xh.desktop.ui.impl;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.tea.SignTestSupport;
import com.xh.sign.tea.ui.impl.TeaSignActivity;
import com.xh.sign.tea.ui.impl.TeaSignPreViewActivity;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
 * The signs of the seed's one-to-one classroom 语文 一对一 (cr28, teacher 4 "Tutor", student 101),
 * opened from the home screen: the photo sign on the class desktop, the sign-out on the prepare
 * desktop.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DesktopSignTest {

    /**
     * Started in setUp and stopped last in tearDown.
     */
    private SchoolServer server;
    /**
     * Every activity controller started here, so that Screens.destroy can tear them all down after
     * the test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Stays null unless a test creates a student, which is why tearDown checks it before stopping
     * it.
     */
    private SignTestSupport.Student student;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
    }

    @After
    public void tearDown() {
        Screens.destroy(controllers);
        if (student != null) {
            student.stop();
        }
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    @Test
    public void thePhotoSignOpensFromTheClassDesktopAndHidingAPhotoTellsTheServerAndTheStudent() throws Exception {
        student = new SignTestSupport().student(101);
        RecyclerView desk = enterAsTutor().findViewById(R.id.rvDesktopTasks);
        // The class desktop holds two tasks, with the photo sign first.
        await(() -> rows(desk, " ").size() == 2);
        assertEquals("[拍照点到, 点到]", rows(desk, " ").toString());

        click(desk.getChildAt(0));
        TeaSignActivity sign = start(controllers, TeaSignActivity.class);
        assertEquals("tk28c", sign.getIntent().getStringExtra("taskId"));
        // Blocks until the student has received a relay message of type 400. Only then is the sign
        // posted.
        student.await(400);
        // The sign is posted straight to the student endpoint, with the task id and the user id in
        // the body.
        HttpRequest.execute(HttpRequest.RequestMethod.POST, server.getUrl() + "/api/v4/students/101/classrooms/cr28/desktops/d28/tasks/tk28c/sign",
                "{\"taskId\":\"tk28c\",\"userId\":101}", null, HttpRequest.READ_TIMEOUT);

        // the student's photo on the roster; a long press offers 屏蔽照片
        RecyclerView roster = sign.findViewById(com.xh.sign_module_new.R.id.have_sign_rv);
        View[] photo = new View[1];
        // The roster fills asynchronously, so the check waits up to 20 s. The one-slot array lets
        // the lambda hand back the view it found.
        SignTestSupport.waitFor("the photo", () -> (photo[0] = photoOf(roster)) != null, 20000);
        longPress(photo[0]);
        // The menu opened by the long press is read as the application's latest popup window.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View item = menu.getContentView().findViewById(com.xh.sign_module_new.R.id.rlmentContentLayout);
        assertEquals("屏蔽照片", ((TextView) item.findViewById(com.xh.sign_module_new.R.id.tvmentName)).getText().toString());
        item.performClick();

        // The student's message carries its payload as a JSON string in "data", hence the second
        // parse.
        JsonObject hidden = JsonParser.parseString(student.await(411).get("data").getAsString()).getAsJsonObject();
        assertEquals(101, hidden.get("studentId").getAsInt());
        assertFalse(hidden.get("showPic").getAsBoolean());
        // The server's record for the same task must also show showPic false for its first signed
        // member.
        JsonObject detail = JsonParser.parseString(get("/api/v2/teachers/4/classrooms/cr28/desktops/d28/tasks/tk28c/photo_signs"))
                .getAsJsonObject().getAsJsonObject("data");
        assertFalse(detail.getAsJsonArray("signedMembers").get(0).getAsJsonObject().get("showPic").getAsBoolean());
        // the teacher still sees the photo, marked hidden
        SignTestSupport.waitFor("the hidden mark", () -> photoOf(roster) != null && ((View) photoOf(roster).getParent())
                .findViewById(com.xh.sign_module_new.R.id.ivHeadShield).getVisibility() == View.VISIBLE, 10000);
    }

    @Test
    public void aSignOnThePrepareDesktopIsPreviewedNotStarted() {
        ClassRoomDetailActivity classroom = enterAsTutor();
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk, " ").size() == 2);

        // Switching to the prepare desktop replaces the list with its single sign-out task.
        click(classroom.findViewById(R.id.tvPrepareDesk));
        assertEquals("[签退]", rows(desk, " ").toString());
        click(desk.getChildAt(0));

        // Robolectric only records the started intent. The preview is built from that intent so
        // its title can be checked.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeaSignPreViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("tk28p", started.getStringExtra("taskId"));
        ActivityController<TeaSignPreViewActivity> preview = Robolectric.buildActivity(TeaSignPreViewActivity.class, started);
        controllers.add(preview);
        TextView title = preview.setup().get().findViewById(com.xh.sign_module_new.R.id.signTitleTv);
        assertEquals("签退", title.getText().toString());
    }

    /**
     * Starts the program as teacher 4 (the account's user, taken as TeacherApplication takes it
     * at the start) and enters its classroom from the home screen.
     */
    private ClassRoomDetailActivity enterAsTutor() {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the preferences synchronously, so the id and name are stored before the
        // home screen is built below.
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit().putLong("userId", 4).putString("username", "Tutor").commit();
        // The same id 4 also goes into the config singleton and XHSPUtil, so all three sources
        // agree on the teacher.
        ClassRoomConfig.getInstance().setUserId(4);
        XHSPUtil.put("teacher_userId", 4);
        // Finds the classroom on the home screen by its name rather than by position.
        return enter(controllers, home(controllers, 2), "语文 一对一");
    }

    /** The photo of the first signed student the roster shows. */
    private static View photoOf(RecyclerView roster) {
        // The roster is laid out first, so that rows added since the last pass exist as children.
        layout(roster);
        for (int i = 0; i < roster.getChildCount(); i++) {
            // Rows with no ivHead view are skipped. The method returns null when no row has one.
            View photo = roster.getChildAt(i).findViewById(com.xh.sign_module_new.R.id.ivHead);
            if (photo != null) {
                return photo;
            }
        }
        return null;
    }

    /** A long press the quick-click check lets through (as Screens.click does for a tap). */
    private static void longPress(View view) {
        // Moves the main looper's clock forward in 500 ms steps while the quick-click check would
        // still reject the event. A further 600 ms then passes before the press.
        while (QuickClickCheckHelper.getInstance().interceptQuickClickEvent()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performLongClick();
        // Runs what the long press posted, such as showing the popup menu that the caller reads
        // next.
        idle();
    }
}
