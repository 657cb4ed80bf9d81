package com.xh.sign.tea;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.QuickClickCheckHelper;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.SchoolServer;

/**
 * What the sign tests share: the server stand-in on a free port, teacher 1 in a classroom of the
 * seed with the sign task on its desktop and on the relay, students on the relay, and waiting
 * while the main thread runs.
 */
public final class SignTestSupport {
    public SchoolServer server;

    /** Teacher 1 in the classroom, on its class desktop, with the sign task (if any) stored there. */
    public void setUp(String classroomId, String desktopId, String taskId) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DaoManager.getInstance().init(app);
        server = Screens.startServer();
        XHSPUtil.put("teacher_userId", 1);
        ClassRoomConfig config = ClassRoomConfig.getInstance();
        config.clearAllConfig();
        config.setUserId(1);
        config.setNickName("Teacher");
        config.setClassRoomId(classroomId);
        config.setPrepareClassRoomDeskTopId(desktopId);
        config.setBeginClassRoomDeskTopId(desktopId);
        config.setClassRoomViewpagerDefaultPosition(1);
        if (taskId != null) {
            TaskDetail task = new TaskDetail();
            task.setTaskId(taskId);
            task.setDesktopId(desktopId);
            task.setTaskType(13);
            TaskDetailDaoHelper.getInstance().insert(task);
        }
        RelayClient.getInstance().connect(1, true, classroomId);
        forgetLastClick();
    }

    /** The last accepted click is kept across tests, on a clock each test starts again. */
    public static void forgetLastClick() {
        try {
            Field last = QuickClickCheckHelper.class.getDeclaredField("mLastClickTime");
            last.setAccessible(true);
            last.setLong(QuickClickCheckHelper.getInstance(), Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public void tearDown() {
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    /** A request to the stand-in as a student (or anyone) would make it; the reply's data. */
    public JsonElement call(HttpRequest.RequestMethod method, String path, String body) throws IOException {
        HttpRequest.Response response = HttpRequest.execute(method, server.getUrl() + path, body, null, HttpRequest.READ_TIMEOUT);
        assertTrue(method + " " + path + " -> " + response.code + " " + response.body, response.isSuccessful());
        return JsonParser.parseString(response.body).getAsJsonObject().get("data");
    }

    /** The sign task as the teacher gets it from the stand-in. */
    public JsonObject signDetail(String classroomId, String desktopId, String taskId) throws IOException {
        return call(HttpRequest.RequestMethod.GET, "/api/v2/teachers/1/classrooms/" + classroomId + "/desktops/" + desktopId
                + "/tasks/" + taskId + "/photo_signs", null).getAsJsonObject();
    }

    public void studentSigns(long studentId, String classroomId, String desktopId, String taskId) throws IOException {
        call(HttpRequest.RequestMethod.POST, "/api/v4/students/" + studentId + "/classrooms/" + classroomId + "/desktops/"
                + desktopId + "/tasks/" + taskId + "/sign", "{\"taskId\":\"" + taskId + "\",\"userId\":" + studentId + "}");
    }

    /** Runs the main thread's work until the condition holds (at most timeoutMs). */
    public static void waitFor(String what, BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A student on the relay, polling it on a thread of its own. */
    public Student student(long userId) {
        return new Student(userId);
    }

    public static final class Student {
        private final long userId;
        private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
        private volatile boolean running = true;

        private Student(long userId) {
            this.userId = userId;
            poll();
            Thread thread = new Thread(() -> {
                while (running) {
                    try {
                        for (JsonElement message : poll()) {
                            received.add(message.getAsJsonObject());
                        }
                    } catch (RuntimeException e) {
                        return;
                    }
                }
            }, "student-" + userId);
            thread.setDaemon(true);
            thread.start();
        }

        private Iterable<JsonElement> poll() {
            try {
                HttpRequest.Response response = HttpRequest.execute(HttpRequest.RequestMethod.GET,
                        HttpRequest.resolveUrl("", "/relay/poll?userId=" + userId + "&role=student"), null, null, 60000);
                return JsonParser.parseString(response.body).getAsJsonObject().get("data").getAsJsonArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        /** The next message of the type the student gets (the main thread runs meanwhile). */
        public JsonObject await(int type) {
            JsonObject[] found = new JsonObject[1];
            waitFor("message " + type + " to student " + userId, () -> {
                JsonObject message;
                while ((message = received.poll()) != null) {
                    if (message.get("type").getAsInt() == type) {
                        found[0] = message;
                        return true;
                    }
                }
                return false;
            }, 15000);
            return found[0];
        }

        public void stop() {
            running = false;
        }
    }
}
