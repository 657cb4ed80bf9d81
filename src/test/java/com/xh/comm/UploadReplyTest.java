/*
 * Tests UploadReplyManager together with the upload service it starts. In the first test, one
 * student's correction (a thumbnail and two stroke pages) is uploaded. The test waits for the end
 * message carrying the given number and then reads the sheet kept in the local database. The
 * second test starts a batch of two replies with a progress bar and cancels it, expecting the
 * service to stop and a new upload to be accepted.
 */
package com.xh.comm;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.comm.bean.SendReplyInfoBean;
import com.xh.comm.bean.SendReplyStrokesFileBean;
import com.xh.comm.manager.UploadReplyManager;
import com.xh.comm.manager.UploadReplyService;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UploadReplyTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private File dir;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "correct");
        // The sheet table is emptied so that loadAll().get(0) is the sheet this test produced.
        DaoManager.getInstance().getDaoSession().getShortAnswerSheetBeanDao().deleteAll();
    }

    @After
    public void tearDown() {
        // Ends any upload still marked as running on the singleton before the next test.
        UploadReplyManager.getInstance().uploadEnd();
        support.tearDown();
    }

    @Test
    public void correctionIsUploadedAndSentAndTheAnswerIsCorrected() throws Exception {
        String thumbnail = UploadTestSupport.write(new File(dir, "thumb101.png"), "thumbnail of 101");
        SendReplyInfoBean reply = new SendReplyInfoBean(101, 5, thumbnail, Arrays.asList(
                new SendReplyStrokesFileBean(0, UploadTestSupport.write(new File(dir, "p0.txt"), "strokes of page 0"), 1000),
                new SendReplyStrokesFileBean(1, UploadTestSupport.write(new File(dir, "p1.txt"), "strokes of page 1"), 2000)));

        // The 7 passed here is expected back as the data of the end message.
        UploadReplyManager.getInstance().start("qt1", 7, reply);
        // The upload counts as running as soon as it starts, before its service has run.
        assertTrue(UploadReplyManager.getInstance().isUploading());
        UploadTestSupport.runNextService();
        await(() -> support.sent("action_teacher_syn_single_upload_reply_files_end=7"));
        assertTrue(support.sent("action_tea_single_send_enable=null"));
        assertFalse(UploadReplyManager.getInstance().isUploading());

        // kept on the device as the server accepted it
        JsonObject sheet = new Gson().toJsonTree(
                DaoManager.getInstance().getDaoSession().getShortAnswerSheetBeanDao().loadAll().get(0)).getAsJsonObject();
        // The stored sheet is marked corrected, and its reply holds the server URLs of the
        // uploaded files.
        assertEquals(1, sheet.get("isCorrected").getAsInt());
        JsonObject sent = sheet.getAsJsonObject("reply");
        assertEquals(101, sent.get("stuId").getAsInt());
        assertEquals(2, sent.get("replyType").getAsInt());
        assertEquals("thumbnail of 101", UploadTestSupport.download(sent.get("thumbnail").getAsString()));
        JsonArray indexes = sent.getAsJsonArray("indexes");
        assertEquals(2, indexes.size());
        // Each page is matched by its own index field, not by its position, and its first time
        // entry's reply URL must download to that page's text.
        for (int i = 0; i < 2; i++) {
            JsonObject index = indexes.get(i).getAsJsonObject();
            JsonObject time = index.getAsJsonArray("times").get(0).getAsJsonObject();
            assertEquals("strokes of page " + index.get("index").getAsInt(), UploadTestSupport.download(time.get("reply").getAsString()));
        }
    }

    @Test
    public void cancelStopsTheUploadAndANewRoundMayStart() throws Exception {
        String thumbnail = UploadTestSupport.write(new File(dir, "thumb.png"), "thumbnail");
        ProgressBar bar = new ProgressBar(support.activity);
        UploadReplyManager.getInstance().start(Arrays.asList(new SendReplyInfoBean(101, 3, thumbnail, null),
                new SendReplyInfoBean(102, 4, thumbnail, null)), bar);
        // The bar's maximum is the number of replies, here 2, and the bar is shown while
        // uploading.
        assertEquals(2, bar.getMax());
        assertEquals(View.VISIBLE, bar.getVisibility());

        UploadReplyManager.getInstance().cancelUploadFile();
        // Cancelling stops UploadReplyService, which Robolectric records as the next stopped
        // service.
        assertEquals(UploadReplyService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertFalse(UploadReplyManager.getInstance().isUploading());

        // After a cancel, a new single-reply upload is accepted and counts as running.
        UploadReplyManager.getInstance().start(new SendReplyInfoBean(103, 2, thumbnail, null));
        assertTrue(UploadReplyManager.getInstance().isUploading());
    }
}
