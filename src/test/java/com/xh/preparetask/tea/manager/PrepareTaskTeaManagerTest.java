package com.xh.preparetask.tea.manager;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.comm.UploadTestSupport;
import com.xh.common.util.GsonUtil;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.hoverbtntea.view.base.BaseBtnView;
import com.xh.hoverbtntea.view.btn.PrepareBtnView;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.pdfmaterial.tea.bean.PdfMaterialStatusBean;
import com.xh.pdfmaterial.tea.manager.PdfMaterialtatusHelper;
import com.xh.pdfmaterial.tea.manager.TeaPdfMaterialManager;
import com.xh.preparetask.tea.bean.PrepareTaskStatusBean;
import com.xh.smartclasstch.R;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import server.SchoolServer;

/**
 * The prepared-file overlay (the 备课 button) and the statuses it reports, in the classroom entered
 * from the home screen, with the stand-in serving the files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PrepareTaskTeaManagerTest {

    private SchoolServer server;
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final List<PrepareTaskStatusBean> statuses = new ArrayList<>();
    private final PrepareTaskStatusHelper.OnPrepareTaskStatusListener listener = statuses::add;

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        PrepareTaskStatusHelper.getInstance().addPrepareTaskStatusListener(listener);
    }

    @After
    public void stopServer() {
        PrepareTaskStatusHelper.getInstance().clearPrepareTaskStatusListenerList();
        PrepareTaskTeaManager.getInstance().clearAll();
        Screens.destroy(controllers);
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        Screens.stopServer(server);
    }

    /**
     * Inside 语文 第一课 (cr1) the 备课 button opens the overlay; its PDF and its images reach a
     * student on the relay (620) under their read feedbacks, the student's rating comes back (622),
     * and the PDF sent again keeps its read feedback (so the student's rating shows again).
     */
    @Test
    public void thePrepareButtonSendsTheOverlaysFilesToTheStudents() throws Exception {
        List<SocketMessage> received = Collections.synchronizedList(new ArrayList<>());
        MessageHelperFromSimpleTeacher.OnMessageHandlerListener studentSide = message -> message.getType() == 620
                && received.add(message);
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(studentSide);
        List<PdfMaterialStatusBean> material = Collections.synchronizedList(new ArrayList<>());
        PdfMaterialtatusHelper.OnPrepareTaskStatusListener teacherSide = new PdfMaterialtatusHelper.OnPrepareTaskStatusListener() {
            @Override
            public void doStatus(PdfMaterialStatusBean statusBean) {
                material.add(statusBean);
            }

            @Override
            public void onSubmitNum(int submitNum, int totalNum, int choiceCount, String title, int choiceCountNum) {
            }
        };
        PdfMaterialtatusHelper.getInstance().addPrepareTaskStatusListener(teacherSide);
        RelayClient student = new RelayClient();
        try {
            ClassRoomDetailActivity classroom = enterClassroom();
            student.connect(101, false, "cr1");
            await(() -> student.isOnline() && RelayClient.getInstance().isOnline());
            PrepareBtnView button = find(classroom.findViewById(android.R.id.content), PrepareBtnView.class);

            // the PDF: downloaded, the overlay gone, the material on the student's screen
            PdfMessageBean pdf = send(classroom, button, 0, received, 1);
            assertEquals(BaseBtnView.BtnStatus.HIDE, button.getStatus());
            assertNull(classroom.findViewById(R.id.rec_task));
            assertEquals(PdfMessageBean.TYPE_PDF, pdf.getMaterialType());
            assertEquals("res24", pdf.getSourceId());
            assertTrue(pdf.getReadFeedbackId().matches("\\d+"));

            // the student rates it hard (622): the rating reaches the teacher
            PdfCognitionBean rating = new PdfCognitionBean();
            rating.setCognitionScore(3);
            rating.setStuId(101);
            student.send(SocketMessage.getInstance().setDataBean(rating).setMessageType(622).setMessageCreateBYSimple(false), "1");
            await(() -> material.get(material.size() - 1).getStatus() == TeaPdfMaterialManager.STATUS_FEEDBACK);
            assertEquals(Integer.valueOf(3), material.get(material.size() - 1).getFeedbackList().get(0).getReadingLevel());

            // a tap closes the material; the images go out under a read feedback of their own
            click(button);
            assertEquals(BaseBtnView.BtnStatus.NORMAL, button.getStatus());
            PdfMessageBean images = send(classroom, button, 1, received, 2);
            assertEquals(PdfMessageBean.TYPE_IMAGE, images.getMaterialType());
            assertEquals(2, images.getImageMessageBeanList().size());
            assertNotEquals(pdf.getReadFeedbackId(), images.getReadFeedbackId());

            // the PDF sent again keeps its read feedback
            click(button);
            assertEquals(pdf.getReadFeedbackId(), send(classroom, button, 0, received, 3).getReadFeedbackId());

            // opened and closed with its own button: the 备课 button follows
            click(button);
            click(button);
            click(classroom.findViewById(R.id.iv_close));
            assertEquals(BaseBtnView.BtnStatus.NORMAL, button.getStatus());
            assertNull(classroom.findViewById(R.id.rec_task));
        } finally {
            MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(studentSide);
            PdfMaterialtatusHelper.getInstance().removePrepareTaskStatusListener(teacherSide);
            student.disconnect();
        }
    }

    /**
     * Opens the overlay with the 备课 button and sends its file at this row; the material the
     * student receives as the count-th 620.
     */
    private static PdfMessageBean send(ClassRoomDetailActivity classroom, PrepareBtnView button, int row,
                                       List<SocketMessage> received, int count) {
        click(button);
        assertEquals(BaseBtnView.BtnStatus.CLOSE, button.getStatus());
        RecyclerView list = classroom.findViewById(R.id.rec_task);
        assertEquals("[第一课讲义, 第一课插图]", rows(list).toString());
        click(list.getChildAt(row).findViewById(R.id.rl_main));
        layout(list);
        click(list.getChildAt(row).findViewById(R.id.tv_execute));
        if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            UploadTestSupport.runNextService();
        }
        await(() -> received.size() == count);
        return GsonUtil.fromJson(PdfMessageBean.class, received.get(count - 1).getData());
    }

    @Test
    public void eachKindOfFileGivesItsStatusAndAFailedOpenIsReported() {
        enterClassroom();
        PrepareTaskTeaManager manager = PrepareTaskTeaManager.getInstance();

        // a file whose resource is a course: status 4 with the course's page
        assertTrue(manager.autoOpenPrepareFile(true, task("pt4", 14, "res2")));
        UploadTestSupport.runNextService();
        await(() -> statuses.size() == 1);
        assertEquals(PrepareTaskStatusHelper.STATUS_CHANGED_COURSE, statuses.get(0).getStatus());
        assertTrue(statuses.get(0).getSynCourseLocalPath().endsWith("index.html"));

        // images: status 6 with their details from the server
        assertTrue(manager.autoOpenPrepareFile(false, task("pt3", 2, null)));
        await(() -> statuses.size() == 2);
        assertEquals(PrepareTaskStatusHelper.STATUS_CHANGED_IMGE, statuses.get(1).getStatus());
        assertEquals(2, statuses.get(1).getMaterialInfoDetailEntities().size());
        assertFalse(statuses.get(1).isHasRest());

        // an image task the server does not know: open failed; other kinds are not opened
        assertTrue(manager.autoOpenPrepareFile(true, task("pt9", 2, null)));
        await(() -> statuses.size() == 3);
        assertEquals(PrepareTaskStatusHelper.STATUS_OPEN_FAILED, statuses.get(2).getStatus());
        assertTrue(statuses.get(2).isHasRest());
        assertFalse(manager.autoOpenPrepareFile(false, task("pt1", 1, null)));
    }

    private static TaskDetail task(String taskId, long taskType, String sourceId) {
        TaskDetail task = new TaskDetail();
        task.setTaskId(taskId);
        task.setTaskType(taskType);
        task.setSourceId(sourceId);
        return task;
    }

    /** Taps the classroom 语文 第一课 on the home screen and opens the classroom screen it names. */
    private ClassRoomDetailActivity enterClassroom() {
        click(tiles(home(controllers, 4)).findViewHolderForAdapterPosition(3).itemView);
        ClassRoomDetailActivity activity = start(controllers, ClassRoomDetailActivity.class);
        await(() -> rows(activity.findViewById(R.id.rvPreTask)).size() == 3);
        return activity;
    }

    /** The rows of the list, each the texts it shows joined by spaces. */
    private static List<String> rows(RecyclerView list) {
        return Screens.rows(list, " ");
    }
}
