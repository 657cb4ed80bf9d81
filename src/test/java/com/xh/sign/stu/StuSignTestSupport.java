package com.xh.sign.stu;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.sign.tea.SignTestSupport;
import com.xh.teamoduleconfig.sign.SignTeaModuleManager;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * What the student sign tests share: the server stand-in on a free port, the student client (role
 * student, the account's student in a classroom of the seed, on the relay, the sign module's
 * message handling started), the teacher's side as the stand-in sees it (its requests and relay
 * messages), and the screens opened.
 */
public final class StuSignTestSupport {
    /** The teacher's side: its requests to the stand-in and its waiting for relay messages. */
    public final SignTestSupport teacher = new SignTestSupport();
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Student studentId of class className in the classroom, on its desktop, teacher 1. */
    public void setUp(int studentId, String nickName, String className, String classroomId, String desktopId) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DaoManager.getInstance().init(app);
        teacher.server = Screens.startServer();
        XHSPUtil.put("client_role", "student");
        app.getSharedPreferences("cpvd_user", Context.MODE_PRIVATE).edit()
                .putLong("userId", studentId).putString("username", nickName).commit();
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        config.setStudentId(studentId);
        config.setNickName(nickName);
        config.setStuClassName(className);
        config.setTeacherId(1);
        config.setClassRoomId(classroomId);
        config.setCurrentClassRoomDeskTopId(desktopId);
        config.setFormalToOne(false);
        config.setFormalToClass(false);
        config.setAutoClass(false);
        config.setSignOutSuccess(false);
        config.setSignOutTempStatus(false);
        SignTeaModuleManager.getInstance().stuInit();
        RelayClient.getInstance().connect(studentId, false, null);
        SignTestSupport.waitFor("the student on the relay", RelayClient.getInstance()::isOnline, 10000);
        SignTestSupport.forgetLastClick();
    }

    public void tearDown() {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        SignTeaModuleManager.getInstance().stuClear();
        RelayClient.getInstance().disconnect();
        teacher.tearDown();
        XHSPUtil.remove("client_role");
    }

    /** The teacher opens the sign task: it starts on the stand-in. */
    public void teacherStarts(String classroomId, String taskId) throws IOException {
        teacher.call(HttpRequest.RequestMethod.POST, "/api/v1/sign/users/1/classrooms/" + classroomId + "/tasks/" + taskId, "{}");
    }

    /** A message of the teacher (user 1) to the student through the relay. */
    public void teacherSends(int studentId, int type, String data) throws IOException {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("data", data);
        message.addProperty("messageCreate", "online");
        JsonObject envelope = new JsonObject();
        envelope.addProperty("from", 1);
        envelope.addProperty("to", String.valueOf(studentId));
        envelope.add("message", message);
        teacher.call(HttpRequest.RequestMethod.POST, "/relay/send", envelope.toString());
    }

    /** The user ids the teacher's roster of the sign shows as signed. */
    public List<Long> signedOnRoster(String classroomId, String desktopId, String taskId) throws IOException {
        List<Long> ids = new ArrayList<>();
        JsonArray signed = teacher.signDetail(classroomId, desktopId, taskId).getAsJsonArray("signedMembers");
        for (JsonElement member : signed) {
            ids.add(member.getAsJsonObject().get("userId").getAsLong());
        }
        return ids;
    }

    /** Runs the screen the intent names, as the system would start it. */
    public <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    /** Runs the screen the app asked the system to start next (waiting for the ask). */
    public <T extends Activity> T openStarted(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        SignTestSupport.waitFor(type.getSimpleName() + " to be started", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !type.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            started[0] = next;
            return next != null;
        }, 10000);
        assertNotNull(started[0]);
        return open(type, started[0]);
    }
}
