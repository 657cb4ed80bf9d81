/*
 * Robolectric test that a message the teacher sends through StartServiceHelper.sendMsgTeacherToAll
 * reaches a student's connection and is handed to MessageHelperFromSimpleTeacher's listeners. A
 * separate RelayClient connects as student 101, and the shared RelayClient instance connects as
 * teacher 1, both against a local SchoolServer. Messages reaching the listener are put in a queue
 * so the test thread can wait on them. tearDown removes the listener and disconnects both clients
 * before stopping the server.
 */
package com.xh.business_module.startservicehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
public class StartServiceHelperTest {

    private SchoolServer server;
    private final RelayClient student = new RelayClient();
    private final BlockingQueue<SocketMessage> received = new LinkedBlockingQueue<>();
    // the teacher's own messages (the relay's presence, 407) go to the same listeners
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener listener =
            message -> message.getType() != 407 && received.add(message);

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(listener);
    }

    @After
    public void stopAll() {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(listener);
        student.disconnect();
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void teacherMessageReachesTheStudentsListener() throws Exception {
        // student 101 is in class 11 of teacher 1 (seed data)
        student.connect(101, false, null);
        // Waits up to 10 seconds until the student is online, so the student is connected before
        // the teacher sends.
        long end = System.currentTimeMillis() + 10000;
        while (!student.isOnline() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertTrue(student.isOnline());
        RelayClient.getInstance().connect(1, true, null);

        StartServiceHelper.getInstance().sendMsgTeacherToAll(
                SocketMessage.getInstance().setDataBean("tk1").setMessageType(402).setMessageCreateOnline());

        // poll returns null after 10 seconds. Mapping null to -1 makes the first assertion fail
        // with a value instead of a NullPointerException.
        SocketMessage message = received.poll(10, TimeUnit.SECONDS);
        assertEquals(402, message == null ? -1 : message.getType());
        // The data is the string given to setDataBean.
        assertEquals("tk1", message.getData());
    }
}
