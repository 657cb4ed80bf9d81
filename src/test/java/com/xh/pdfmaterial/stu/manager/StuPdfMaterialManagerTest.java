/*
 * Runs the student screen under Robolectric, with a second RelayClient acting as the teacher in
 * classroom cr1. Each test first calls inClass, which starts the screen, waits for the relay,
 * signs the student in and waits for sync. The teacher then sends 620 messages carrying a
 * PdfMessageBean, and the tests inspect the views the screen builds. A 621 message closes the
 * material again. Ratings the student sends back as 622 are captured by teacherListener into the
 * ratings list; that list is read under its own lock because it is filled from another thread.
 * ScreenDisplay is installed through @Config so that views asking their context for a display get
 * one.
 */
package com.xh.pdfmaterial.stu.manager;

import static com.xh.testsupport.Screens.await;
import static com.xh.testsupport.Screens.pageColour;
import static com.xh.testsupport.Screens.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.xh.app.TeacherApplication;
import com.xh.business_module.classroomconfig.StudentClassRoomConfig;
import com.xh.business_module.socketmsg.MessageHelperFromSimpleTeacher;
import com.xh.comm.UploadTestSupport;
import com.xh.common.util.GsonUtil;
import com.xh.pdfmaterial.common.bean.ImageMessageBean;
import com.xh.pdfmaterial.common.bean.PdfCognitionBean;
import com.xh.pdfmaterial.common.bean.PdfMessageBean;
import com.xh.smartclasstch.R;
import com.xh.synchronous.ui.impl.SynStuActivity;
import com.xh.testsupport.Screens;
import com.xh.testsupport.Students;
import com.xh.ws.socketrelation.RelayClient;
import com.xh.ws.socketrelation.bean.SocketMessage;

import java.util.ArrayList;
import java.util.Arrays;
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
 * The student's material: a PDF opened by the teacher's 620 on its pages; the image material
 * opened by 620, rated (stand-in and teacher), the rating shown again on reopen, closed by 621.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TeacherApplication.class, shadows = ScreenDisplay.class)
public class StuPdfMaterialManagerTest {

    private SchoolServer server;
    /**
     * A separate client from RelayClient.getInstance(), which the student screen itself uses, so
     * the test can send as the teacher.
     */
    private final RelayClient teacher = new RelayClient();
    /**
     * Kept so tearDown can take the activity through pause, stop and destroy. It stays null if a
     * test fails before inClass.
     */
    private ActivityController<SynStuActivity> controller;
    /**
     * Guarded by its own monitor both here and in ratingCount, because teacherListener adds to it
     * on a different thread from the one that polls it.
     */
    private final List<PdfCognitionBean> ratings = new ArrayList<>();
    /**
     * Claims only type 622, decoding its data into a PdfCognitionBean, and returns false for every
     * other type.
     */
    private final MessageHelperFromSimpleTeacher.OnMessageHandlerListener teacherListener = message -> {
        if (message.getType() == 622) {
            synchronized (ratings) {
                ratings.add(GsonUtil.fromJson(PdfCognitionBean.class, message.getData()));
            }
            return true;
        }
        return false;
    };

    /**
     * The server must be up before signIn, and the listener must be registered before any test can
     * trigger a rating.
     */
    @Before
    public void setUp() throws Exception {
        server = Screens.startServer();
        Students.signIn("baifenyun");
        MessageHelperFromSimpleTeacher.getInstance().addOnMessageHandlerListener(teacherListener);
    }

    /**
     * Removes the listener first, so messages arriving during shutdown are not recorded. It then
     * destroys the screen if one was built, disconnects the teacher and the server, and finally
     * leaves the classroom that signIn joined.
     */
    @After
    public void tearDown() {
        MessageHelperFromSimpleTeacher.getInstance().removeOnMessageHandlerListener(teacherListener);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        teacher.disconnect();
        Screens.stopServer(server);
        Students.leaveClassroom();
    }

    /** The student client in class: started, and signed in by the teacher's 400. */
    private SynStuActivity inClass() {
        // visible() attaches the window, so the views built later can be found and dragged like on
        // a real screen.
        controller = Robolectric.buildActivity(SynStuActivity.class).setup().visible();
        await(() -> RelayClient.getInstance().isOnline());
        // Connects only after the student's own client is online, so the sign message sent next
        // can reach it.
        teacher.connect(1, true, "cr1");
        Students.sendSign(teacher, "tk1", "d1");
        // Returns only once the student's sync flag is set by the teacher's sign, which the
        // material messages need.
        await(() -> StudentClassRoomConfig.getInstance().isStuSyncStatus());
        return controller.get();
    }

    @Test
    public void thePdfOpensOnItsPagesFirstPageFirst() throws Exception {
        SynStuActivity activity = inClass();
        PdfMessageBean material = new PdfMessageBean();
        material.setReadFeedbackId("32");
        material.setMaterialType(PdfMessageBean.TYPE_PDF);
        material.setSourceId("res24");
        // Sent to "all" in the classroom; the student screen picks up the 620 and starts a
        // download.
        teacher.send(SocketMessage.getInstance().setDataBean(material).setMessageType(620).setMessageCreateOnline(), "all");

        // the student fetches the PDF through the download service, run as the system would
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        UploadTestSupport.runNextService();
        await(() -> activity.findViewById(R.id.ll_material_pages) != null);
        LinearLayout pages = activity.findViewById(R.id.ll_material_pages);
        // The PDF served for res24 has two pages, and each becomes one child view.
        assertEquals(2, pages.getChildCount());
        // the first page (200 x 100 points): red on its left half
        Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(200, first.getWidth());
        assertEquals(100, first.getHeight());
        // At 200 x 100, the left half covers x from 0 to 99. (50, 50) falls in it and must be red;
        // (150, 50) is in the right half and must be white.
        assertEquals(Color.RED, first.getPixel(50, 50));
        assertEquals(Color.WHITE, first.getPixel(150, 50));
    }

    @Test
    public void theImagesOpenAndTheRatingGoesToTheServerAndTheTeacher() throws Exception {
        SynStuActivity activity = inClass();

        sendImages();
        await(() -> activity.findViewById(R.id.vp_material_images) != null);
        ViewPager pager = activity.findViewById(R.id.vp_material_images);
        // One pager page per ImageMessageBean sent, and the label starts at the first of two.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.tv_material_page)).getText().toString());

        // the seed's pages of 第一课插图 (pt3) load from the stand-in; a swipe turns to the second,
        // of another colour
        await(() -> pageColour(pager, 0) != 0 && pageColour(pager, 1) != 0);
        assertNotEquals(pageColour(pager, 0), pageColour(pager, 1));
        swipe(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", ((TextView) activity.findViewById(R.id.tv_material_page)).getText().toString());

        // rated hard: kept by the stand-in and sent to the teacher
        ((RadioButton) activity.findViewById(R.id.rb_material_hard)).performClick();
        await(() -> ratingCount() == 1);
        // The hard choice is sent as score 3, with the id and name the student signed in with.
        assertEquals(3, ratings.get(0).getCognitionScore());
        assertEquals(101, ratings.get(0).getStuId());
        assertEquals("王小明", ratings.get(0).getStuName());
        // The other choices stay enabled after rating, so the student can still change the rating.
        assertTrue(activity.findViewById(R.id.rb_material_easy).isEnabled());

        // closed, then opened again: the rating is shown
        teacher.send(SocketMessage.getInstance().setMessageType(621).setMessageCreateOnline(), "all");
        // The 621 removes the pager from the hierarchy, so the lookup returns null.
        await(() -> activity.findViewById(R.id.vp_material_images) == null);
        sendImages();
        await(() -> activity.findViewById(R.id.vp_material_images) != null);
        // On reopening the same material, the earlier hard choice comes back as the checked button
        // of the group.
        assertEquals(R.id.rb_material_hard, ((RadioGroup) activity.findViewById(R.id.rg_material_level)).getCheckedRadioButtonId());

        teacher.send(SocketMessage.getInstance().setMessageType(621).setMessageCreateOnline(), "all");
        await(() -> activity.findViewById(R.id.vp_material_images) == null);
        // The second close removes the rating group as well as the pager.
        assertNull(activity.findViewById(R.id.rg_material_level));
    }

    /**
     * Every call sends the same read feedback id, 31, with the same two image URLs, so a reopen is
     * of the same material.
     */
    private void sendImages() {
        PdfMessageBean material = new PdfMessageBean();
        material.setReadFeedbackId("31");
        material.setMaterialType(PdfMessageBean.TYPE_IMAGE);
        material.setImageMessageBeanList(Arrays.asList(new ImageMessageBean("http://files.example/material/pt3-1.png", 0),
                new ImageMessageBean("http://files.example/material/pt3-2.png", 1)));
        teacher.send(SocketMessage.getInstance().setDataBean(material).setMessageType(620).setMessageCreateOnline(), "all");
    }

    /**
     * Reads the size under the same lock the listener takes when adding.
     */
    private int ratingCount() {
        synchronized (ratings) {
            return ratings.size();
        }
    }
}
