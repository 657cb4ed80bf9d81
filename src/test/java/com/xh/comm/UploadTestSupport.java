package com.xh.comm;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.common.util.ContextMessage;
import com.xh.common.util.Utils;
import com.xh.networkclient.HttpRequest;
import com.xh.testsupport.Screens;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.SchoolServer;

/**
 * What the upload and download tests share: the server stand-in on a free port, teacher 1 in
 * classroom cr1, an activity on top for the dialogs, the messages sent on the app's bus, the
 * services the app started (run as Android would) and waiting while the main thread runs.
 */
public final class UploadTestSupport {
    public SchoolServer server;
    public Activity activity;
    /** "key=data" of every message sent on ContextMessage. */
    public final List<String> messages = new ArrayList<>();
    private final List<Object> payloads = new ArrayList<>();
    private final ContextMessage.IMessageListener listener = (key, data) -> {
        synchronized (messages) {
            messages.add(key + "=" + data);
            payloads.add(data);
        }
    };

    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Utils.init(app);
        DaoManager.getInstance().init(app);
        server = Screens.startServer();
        ClassRoomConfig.getInstance().clearAllConfig();
        ClassRoomConfig.getInstance().setUserId(1);
        ClassRoomConfig.getInstance().setClassRoomId("cr1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextMessage.addMessageListener(listener);
    }

    public void tearDown() {
        ContextMessage.removeMessageListener(listener);
        Screens.stopServer(server);
    }

    public boolean sent(String message) {
        synchronized (messages) {
            return messages.contains(message);
        }
    }

    /** The data of the last message sent with the key. */
    public Object payload(String key) {
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                if (messages.get(i).startsWith(key + "=")) {
                    return payloads.get(i);
                }
            }
        }
        return null;
    }

    /** Starts the service the app asked for last (as the system would); it works on its own thread. */
    @SuppressWarnings("unchecked")
    public static <T extends Service> ServiceController<T> startNextService() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertTrue("no service started", intent != null);
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildService(type, intent).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the service the app asked for last and waits until it has stopped itself. */
    public static <T extends Service> T runNextService() {
        ServiceController<T> controller = startNextService();
        await(() -> shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        return controller.get();
    }

    public static String write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getAbsolutePath();
    }

    public static String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /** The text of a file the server serves. */
    public static String download(String url) throws IOException {
        return HttpRequest.read(HttpRequest.open(HttpRequest.resolveUrl("", url), HttpRequest.READ_TIMEOUT)).body;
    }
}
