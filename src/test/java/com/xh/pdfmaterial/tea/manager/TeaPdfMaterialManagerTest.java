/*
 * Runs the teacher's PDF material manager against the server from Screens.startServer, with a
 * second RelayClient acting as student 101 in classroom cr1. statusListener records each
 * PdfMaterialStatusBean the helper reports, and studentListener captures the 620 and 621 messages
 * the student receives. The test opens the PDF, sends back a 622 rating as the student and closes
 * the material. Each step checks both the reported status and what reached the student. tearDown
 * clears both singletons and removes the listener, so nothing carries over to other tests.
 */
package com.xh.pdfmaterial.tea.manager;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;

import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.common.util.GsonUtil;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;
import com.xh.pdfmaterial.tea.bean.ReadFeedbackBean;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/**
 * The teacher opens a prepared PDF on the students' screens, a student's rating comes back, and
 * the material is closed, all through the stand-in's relay.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaPdfMaterialManagerTest {

    private SchoolServer server;
    /**
     * The test's own client, separate from RelayClient.getInstance(), which carries the teacher
     * side.
     */
    private final RelayClient student = new RelayClient();
    /**
     * Filled from the relay's thread, so reads go through received(), which takes the same lock.
     */
    private final List<SocketMessage> studentReceived = new ArrayList<>();
    private final List<PdfMaterialStatusBean> statuses = new ArrayList<>();

    /**
     * Records only open (620) and close (621) messages, and returns false for every other type.
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener studentListener = message -> {
        if (message.getType() == 620 || message.getType() == 621) {
            synchronized (studentReceived) {
                studentReceived.add(message);
            }
            return true;
        }
        return false;
    };

    /**
     * Only doStatus matters here; submit counts are ignored.
     */
    private final PdfMaterialtatusHelper.OnPrepareTaskStatusListener statusListener = new PdfMaterialtatusHelper.OnPrepareTaskStatusListener() {
        @Override
        public void doStatus(PdfMaterialStatusBean statusBean) {
            statuses.add(statusBean);
        }

        @Override
        public void onSubmitNum(int submitNum, int totalNum, int choiceCount, String title, int choiceCountNum) {
        }
    };

    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        PdfMaterialtatusHelper.getInstance().addPrepareTaskStatusListener(statusListener);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(studentListener);
    }

    @After
    public void tearDown() {
        TeaPdfMaterialManager.getInstance().clearAll();
        PdfMaterialtatusHelper.getInstance().clear();
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(studentListener);
        student.disconnect();
        RelayClient.getInstance().disconnect();
        Screens.stopServer(server);
    }

    @Test
    public void theMaterialReachesTheStudentsAndTheirRatingComesBack() throws Exception {
        // The teacher connects as id 1 and the student as 101, both in cr1. The await waits for
        // both connections before any material is sent.
        RelayClient.getInstance().connect(1, true, "cr1");
        student.connect(101, false, "cr1");
        await(() -> RelayClient.getInstance().isOnline() && student.isOnline());
        TeaPdfMaterialManager manager = TeaPdfMaterialManager.getInstance();
        manager.init();

        manager.openPdfMaterial("/files/p.pdf", "pdf1", "rf1", 3);
        // The open status is checked right away without waiting, so the helper reports it before
        // openPdfMaterial returns; the relay delivery is awaited separately.
        assertEquals(TeaPdfMaterialManager.STATUS_OPEN, statuses.get(0).getStatus());
        await(() -> received() == 1);
        PdfMessageBean sent = GsonUtil.fromJson(PdfMessageBean.class, studentReceived.get(0).getData());
        assertEquals(PdfMessageBean.TYPE_PDF, sent.getMaterialType());
        assertEquals("pdf1", sent.getSourceId());
        assertEquals("rf1", sent.getReadFeedbackId());

        // the student rates it "hard" (3)
        PdfCognitionBean rating = new PdfCognitionBean();
        rating.setCognitionScore(3);
        rating.setStuId(101);
        rating.setStuName("王小明");
        // Addressed to "1", the teacher's id, with a score of 3 for hard.
        student.send(SocketMessage.getInstance().setDataBean(rating).setMessageType(622).setMessageCreateBYSimple(false), "1");
        // The second status is the feedback status caused by the rating; the first was the open.
        await(() -> statuses.size() == 2);
        PdfMaterialStatusBean feedback = statuses.get(1);
        assertEquals(TeaPdfMaterialManager.STATUS_FEEDBACK, feedback.getStatus());
        ReadFeedbackBean row = feedback.getFeedbackList().get(0);
        assertEquals(101, row.getStudentId());
        assertEquals("王小明", row.getStudentName());
        // The student's score comes back as the row's reading level, boxed as an Integer.
        assertEquals(Integer.valueOf(3), row.getReadingLevel());

        manager.closeMaterial();
        // Like the open, the close status is reported at once, while the 621 message reaches the
        // student later.
        assertEquals(TeaPdfMaterialManager.STATUS_CLOSE, statuses.get(2).getStatus());
        await(() -> received() == 2);
        assertEquals(621, studentReceived.get(1).getType());
    }

    /**
     * Takes the same lock as studentListener, so the polled size reflects every message added so
     * far.
     */
    private int received() {
        synchronized (studentReceived) {
            return studentReceived.size();
        }
    }
}
