/*
 * Drives the teacher app under Robolectric against a school server started for each test. The
 * tests open the home screen, enter a classroom and go on to the synchronous, PDF and PPT screens,
 * while extra RelayClient instances log students on. Every screen opened goes into controllers, so
 * stopServer can destroy whatever a test leaves open. Every student client goes into students, so
 * it is disconnected afterwards. The server is started in startServer and stopped last in
 * stopServer, after all clients have gone.
 */
package com.xh.tea.weiget;

import static com.xh.testsupport.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.app.TeacherApplication;
import com.xh.business_module.customview.SynHeadBar;
import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.helper.PersonStatisticsHelper;
import com.xh.business_module.sign.CurrentSignHelper;
import com.xh.comm.UploadTestSupport;
import com.xh.common.circleprogressbar.CircleProgressBar;
import com.xh.common.widget.ChoiceSearchStudentDialogFragment;
import com.xh.desktop.ui.impl.ClassRoomDetailActivity;
import com.xh.handwritingtool.handwritingview.SmartHandWritingView;
import com.xh.handwritingtool.uils.HandwritingToolConfigUtil;
import com.xh.handwritingtool.weiget.HandwritingToolFloatLayout;
import com.xh.hoverbtntea.view.btn.StudentListBtnView;
import com.xh.ppt.ui.impl.tea.TeaPptDisplayActivity;
import com.xh.pdf.ui.impl.tea.TeaPdfActivity;
import com.xh.smartclasstch.R;
import com.xh.smartclasstch.homepage.ui.impl.ClassPackageActivity;
import com.xh.smartclasstch.homepage.ui.impl.TeaHomePageActivity;
import com.xh.synchronous.ui.impl.SynTeaActivity;
import com.xh.teasynplayer.tea.ui.view.ZoomPDFView;
import com.xh.testsupport.Screens;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.xhcore.common.util.XHSPUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServer;

/**
 * The students online and the teacher's hand tools on the scene screens, from the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class TeacherHandToolsTest {

    private SchoolServer server;
    /**
     * This list is passed to the Screens helpers that open screens. A test that closes a screen
     * itself removes it from the list first, so that it is not destroyed twice.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Holds the student clients made by joinRelay. They are kept apart from the teacher's own
     * RelayClient singleton.
     */
    private final List<RelayClient> students = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = Screens.startServer();
        // The preference is set for every test and removed in stopServer, so it does not carry
        // over to other test classes.
        XHSPUtil.put("show_wx_qr_code", true);
    }

    @After
    public void stopServer() {
        // Screens are destroyed first, then the student clients, the teacher's relay client and
        // the sign state are cleared. The server goes last, so it is still running while each
        // client disconnects.
        Screens.destroy(controllers);
        for (RelayClient student : students) {
            student.disconnect();
        }
        RelayClient.getInstance().disconnect();
        CurrentSignHelper.getInstance().clear();
        XHSPUtil.remove("show_wx_qr_code");
        Screens.stopServer(server);
    }

    /** Student 101 on the relay: 1 of cr1's 2 online on the list and the synchronous ring. */
    @Test
    public void theListAndTheRingShowTheStudentsOnline() {
        joinRelay(101);
        ClassRoomDetailActivity classroom = enter(controllers, home(controllers, 4), "语文 第一课");
        // Both the online list and the ring's centre text are awaited, because each is filled in
        // after the relay reports the student.
        await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 1);
        StudentListBtnView listButton = find(classroom.findViewById(android.R.id.content), StudentListBtnView.class);
        CircleProgressBar online = listButton.findViewById(R.id.circleCwpBar_content_student_list_button_view);
        await(() -> "1".equals(online.getCenterText().toString()));
        assertEquals(2, online.getMax());

        // a prepared task sent to the class desktop opens in sync; the ring lists the other student
        RecyclerView preTasks = classroom.findViewById(R.id.rvPreTask);
        await(() -> rows(preTasks).size() == 3);
        // The first of the three prepared tasks is the one that opens the synchronous screen.
        click(preTasks.getChildAt(0));
        SynTeaActivity sync = start(controllers, SynTeaActivity.class);
        click(sync.findViewById(R.id.synchronousSectorView));
        // Tapping the sector view shows a ChoiceSearchStudentDialogFragment. Its list view is
        // kept, and the dialog is dismissed so it is not left open for the next tap. If no such
        // fragment is shown, unsynced stays null and the assertion below fails with a
        // NullPointerException.
        ListView unsynced = null;
        for (Fragment fragment : sync.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ChoiceSearchStudentDialogFragment) {
                unsynced = fragment.getView().findViewById(R.id.lv_choice_search_student);
                ((ChoiceSearchStudentDialogFragment) fragment).dismiss();
            }
        }
        // Only student 102 has not joined, so the list holds one name, shown as Student 2.
        assertEquals(1, unsynced.getAdapter().getCount());
        assertEquals("Student 2", unsynced.getAdapter().getItem(0));

        // Once 102 is online too, a second tap on the sector finds no student left to pick, and
        // the toast reports that all students are synchronised.
        joinRelay(102);
        await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 2);
        click(sync.findViewById(R.id.synchronousSectorView));
        assertEquals("学生已全部同步", ShadowToast.getTextOfLatestToast());
    }

    /** Leaving the classroom and entering it again: the relay tells the teacher again who is online. */
    @Test
    public void aClassroomEnteredAgainKnowsWhoIsOnline() {
        joinRelay(101);
        TeaHomePageActivity home = home(controllers, 4);
        enter(controllers, home, "语文 第一课");
        // The first visit is checked through getAllBoxOnlineUser. The second visit is checked
        // through getOnlineList, which must be filled again after the classroom screen was
        // destroyed.
        await(() -> PersonStatisticsHelper.getInstance().getAllBoxOnlineUser().size() == 1);
        // The classroom is taken out of controllers before it is driven to destroyed, so
        // stopServer does not destroy it a second time. The home screen stays open and is used
        // again.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        enter(controllers, home, "语文 第一课");
        await(() -> PersonStatisticsHelper.getInstance().getOnlineList().size() == 1);
    }

    /**
     * The PDF screen: the task's file (res24) comes down and shows its pages; the floating tool bar
     * writes over them, kept as scene 13; the input-mode panel turns a finger from writing to gestures.
     */
    @Test
    public void thePdfScreenWritesWithItsToolBarAndPanel() throws Exception {
        ClassRoomDetailActivity classroom = enter(controllers, home(controllers, 4), "语文 第一课");
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 3);
        // Switches to the prepared desktop. The list is then laid out again before a row is tapped
        // by its position.
        click(classroom.findViewById(R.id.tvPrepareDesk));
        layout(desk);
        // getNextStartedService returns and removes one recorded service start per call, so this
        // loop empties the record. Only the services started after the tap below are left.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // the services started on the way in
        }
        click(desk.getChildAt(1));
        TeaPdfActivity pdf = start(controllers, TeaPdfActivity.class);
        idle();
        // Runs the service started by opening the PDF screen, which brings the task's file down.
        // The two pages are awaited after it.
        UploadTestSupport.runNextService();
        ZoomPDFView pages = pdf.findViewById(R.id.pdfZoomView);
        await(() -> pages.getChildCount() == 2);
        // the first page: red on its left half
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        // Pixels are sampled at a quarter and at three quarters of the width, at mid height. For a
        // 200-pixel-wide page that is x 50 and x 150.
        assertEquals(Color.RED, first.getPixel(first.getWidth() / 4, first.getHeight() / 2));
        assertEquals(Color.WHITE, first.getPixel(first.getWidth() * 3 / 4, first.getHeight() / 2));
        ViewGroup content = (ViewGroup) pdf.getContentView();
        HandwritingToolFloatLayout bar = find(content, HandwritingToolFloatLayout.class);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // the rubber chosen on the bar is kept for the PDF scene alone
        click(bar.findViewById(com.xh.handtoolview.R.id.btn_rubber_hand_writing_tool_view));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(DrawType.RUBBER, HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(app, 13).getSelectDrawType());
        // After the tap, scene 0 has no configuration at all.
        assertNull(HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(app, 0));
        // The pen is chosen again, so the strokes that follow draw instead of erasing.
        click(bar.findViewById(com.xh.handtoolview.R.id.btn_pen_hand_writing_tool_view));

        // a stylus on the page draws
        SmartHandWritingView page = pdf.findViewById(R.id.pdfHandWritingView);
        // The stylus stroke is sent to the page's parent and reaches the page through it. The
        // record gains both points, each with pressure 1.0, followed by the segment 30,30,40,40.
        Pen.stroke((View) page.getParent(), 30, 30, 40, 40);
        assertTrue(page.getStrokes(), page.getStrokes().endsWith("#30,30,1.0;40,40,1.0;#30,30,40,40"));
        // In the default input mode a finger draws too, and adds its own record.
        Pen.touch(page, MotionEvent.TOOL_TYPE_FINGER, 10, 10, 20, 20);
        assertTrue(page.getStrokes(), page.getStrokes().endsWith("#10,10,1.0;20,20,1.0;#10,10,20,20"));
        // Tapping llModel switches the finger to gestures. restoreToImage with an empty string
        // clears the strokes, so the empty result below shows that the finger touch added nothing.
        click(content.findViewById(R.id.llModel));
        page.restoreToImage("");
        Pen.touch(page, MotionEvent.TOOL_TYPE_FINGER, 10, 10, 20, 20);
        assertEquals("", page.getStrokes());
    }

    /**
     * The PPT in the folder's 英语 第一课: its pages come down, each keeps its notes, turns are
     * logged, and closing the screen sends the notes to the server.
     */
    @Test
    public void aPptsNotesArePerPageAndReachTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before the PPT screen opens, because that screen
        // writes its log under getExternalFilesDir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Empties the note cache, so the two rows asserted at the end are the ones this test
        // makes.
        DaoManager.getInstance().getDaoSession().getNoteCacheDao().deleteAll();
        TeaHomePageActivity home = home(controllers, 4);
        // The second home tile opens the class folder. The folder's second classroom is the one
        // with the PPT lesson.
        click(tiles(home).getChildAt(1));
        ClassPackageActivity folder = start(controllers, ClassPackageActivity.class);
        RecyclerView classrooms = folder.findViewById(R.id.recycleClassroom);
        await(() -> rows(classrooms).size() == 2);
        click(classrooms.getChildAt(1));
        ClassRoomDetailActivity classroom = start(controllers, ClassRoomDetailActivity.class);
        RecyclerView desk = classroom.findViewById(R.id.rvDesktopTasks);
        await(() -> rows(desk).size() == 2);
        click(desk.getChildAt(1));
        // The recorded service starts are drained for the same reason as on the PDF screen.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started on the way in
        }
        TeaPptDisplayActivity ppt = start(controllers, TeaPptDisplayActivity.class);
        idle();
        UploadTestSupport.runNextService();
        // The page label shows page 1 of 2 and the page's file name. It is awaited because the
        // pages arrive through the service run just before.
        await(() -> "1/2 1.png".equals(text(ppt, R.id.tvPptPage)));
        assertTrue(find(ppt.getContentView(), SynHeadBar.class).isShown());
        assertEquals(View.VISIBLE, find(ppt.getContentView(), HandwritingToolFloatLayout.class).getVisibility());

        // the bar keeps its settings as the PPT scene
        HandwritingToolFloatLayout bar = find(ppt.getContentView(), HandwritingToolFloatLayout.class);
        click(bar.findViewById(com.xh.handtoolview.R.id.btn_rubber_hand_writing_tool_view));
        click(bar.findViewById(com.xh.handtoolview.R.id.btn_pen_hand_writing_tool_view));
        // Choosing the rubber and then the pen leaves PEN stored for scene 12, and scene 0 again
        // has nothing.
        assertEquals(DrawType.PEN, HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(app, 12).getSelectDrawType());
        assertNull(HandwritingToolConfigUtil.getInstance().getHandwritingToolConfig(app, 0));

        SmartHandWritingView page = ppt.findViewById(R.id.pptHandWritingView);
        Pen.stroke(page, 10, 10, 50, 50);
        // Page 1's strokes are kept, to compare after turning back and with the uploaded file.
        String first = page.getStrokes();
        click(ppt.findViewById(R.id.tvPptNext));
        // Page 2 shows its own strokes, still empty. Turning back restores page 1's strokes
        // exactly, so the stroke drawn on page 2 did not leak into page 1.
        assertEquals("2/2 2.png", text(ppt, R.id.tvPptPage));
        assertEquals("", page.getStrokes());
        Pen.stroke(page, 100, 100, 150, 120);
        click(ppt.findViewById(R.id.tvPptPrev));
        assertEquals(first, page.getStrokes());
        // The log records each turn as from -> to, in order. The last line must be the turn back,
        // 2 -> 1, and the earlier turn 1 -> 2 must also be present.
        File log = new File(TeacherApplication.getIns().getExternalFilesDir("log"), "ppt/ppt1.log");
        await(() -> log.exists() && read(log).endsWith("翻页 2 -> 1\n"));
        assertTrue(read(log).contains("翻页 1 -> 2\n"));

        // leaving the screen ends the sync: both pages' notes are uploaded and reported
        click(ppt.findViewById(R.id.ivBack));
        assertTrue(ppt.isFinishing());
        // Tapping back only marks the screen as finishing. The controller is removed from
        // controllers and driven to destroyed by hand, and the upload service it starts is then
        // run.
        controllers.remove(controllers.size() - 1).pause().stop().destroy();
        UploadTestSupport.runNextService();
        List<NoteCache> notes = DaoManager.getInstance().getDaoSession().getNoteCacheDao().loadAll();
        // There is one cached note per page. Each note is marked as synced, and its server copy
        // reads the same as the local file.
        assertEquals(2, notes.size());
        for (NoteCache note : notes) {
            assertTrue(note.getHasSync());
            assertEquals(UploadTestSupport.read(note.getLocalPath()), UploadTestSupport.download(note.getServerPath()));
        }
        // The first row holds page 1's strokes, the same text that was read before turning the
        // page.
        assertEquals(first, UploadTestSupport.read(notes.get(0).getLocalPath()));
    }

    /**
     * Each student gets its own RelayClient. It is kept in students for stopServer, and the method
     * waits until the client reports being online.
     */
    private void joinRelay(int studentId) {
        RelayClient student = new RelayClient();
        student.connect(studentId, false, null);
        students.add(student);
        await(student::isOnline);
    }

    /**
     * Wraps the IOException in an AssertionError, so the file can be read inside an await
     * condition, as the log check does.
     */
    private static String read(File file) {
        try {
            return UploadTestSupport.read(file.getAbsolutePath());
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
