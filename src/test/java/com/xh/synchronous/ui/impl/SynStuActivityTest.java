/*
 * Drives the student class screen from a teacher's side of the relay. setUp starts the server and
 * signs the student in. The test opens SynStuActivity and waits until the shared RelayClient is
 * online. It then connects a separate teacher client and sends a sign message, followed by an
 * image material (620) and a close (621). It checks StudentClassRoomConfig and the screen texts,
 * and it reads what a listener on StudentChannelReceiveManager recorded. tearDown destroys the
 * activity, disconnects the teacher, stops the server and leaves the classroom, in that order.
 */
package com.xh.synchronous.ui.impl;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.xh.app.TeacherApplication;
import com.xh.business_module.R;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.stu.manager.StudentChannelReceiveManager;
import com.xh.testsupport.Screens;
import com.xh.testsupport.Students;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SchoolServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class)
public class SynStuActivityTest {

    private SchoolServer server;
    /**
     * This is its own instance, not RelayClient.getInstance(), so the teacher and the student use
     * separate relay clients within one test.
     */
    private final RelayClient teacher = new RelayClient();
    private ActivityController<SynStuActivity> controller;

    /**
     * Set by the material listener's open and close callbacks and polled by the await calls.
     */
    private PdfMessageBean opened;
    private boolean closed;

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Students.signIn("baifenyun");
    }

    @After
    public void tearDown() {
        // The controller is still null when the test fails before building the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        teacher.disconnect();
        Screens.stopServer(server);
        Students.leaveClassroom();
    }

    @Test
    public void teachersSignAndMaterialMessagesReachTheStudentThroughTheRelay() throws Exception {
        controller = Robolectric.buildActivity(SynStuActivity.class).setup();
        SynStuActivity activity = controller.get();
        assertEquals("王小明", ((TextView) activity.findViewById(R.id.tv_stu_name)).getText().toString());
        // The teacher's messages are sent only after the student's client is online.
        await(() -> RelayClient.getInstance().isOnline());
        StudentChannelReceiveManager.getInstance().setIPdfMaterialMessageListener(new StudentChannelReceiveManager.IPdfMaterialMessageListener() {
            @Override
            protected void openPdfMaterialLayout(PdfMessageBean pdfMessageBean) {
                opened = pdfMessageBean;
            }

            @Override
            protected void closePdfMaterial() {
                closed = true;
            }
        });

        // Teacher 1 joins classroom cr1, which the sign below refers to.
        teacher.connect(1, true, "cr1");
        // the sign task the teacher starts (TeaSignPresenter's message 400)
        Students.sendSign(teacher, "tk1", "d1");
        // then the image material
        PdfMessageBean material = new PdfMessageBean();
        material.setReadFeedbackId("rf1");
        material.setSourceId("src1");
        material.setMaterialType(PdfMessageBean.TYPE_IMAGE);
        material.setImageMessageBeanList(Collections.singletonList(new ImageMessageBean("/img/1.png", 1)));
        // Sent to "all" as message type 620, with the image material as its data.
        teacher.send(SocketMessage.getInstance().setDataBean(material).setMessageType(620).setMessageCreateOnline(), "all");

        await(() -> opened != null);
        StudentClassRoomConfig config = StudentClassRoomConfig.getInstance();
        assertEquals("cr1", config.getClassRoomId());
        assertEquals("d1", config.getCurrentClassRoomDeskTopId());
        assertEquals(1, config.getTeacherId());
        // Student 101 comes from the sign-in in setUp. The classroom, desktop and teacher come
        // from the sign message.
        assertEquals(101, config.getStudentId());
        assertTrue(config.isStuSyncStatus());
        assertEquals("上课中", ((TextView) activity.findViewById(R.id.tv_stu_class_status)).getText().toString());
        assertEquals("rf1", opened.getReadFeedbackId());
        assertNotNull(opened.getImageMessageBeanList());
        assertEquals("/img/1.png", opened.getImageMessageBeanList().get(0).getImageUrl());

        // Message 621 carries no data and closes the opened material.
        teacher.send(SocketMessage.getInstance().setMessageType(621).setMessageCreateOnline(), "all");
        await(() -> closed);
    }
}
