/*
 * Robolectric tests of screenshot uploading. ScreenshotManager.startScreenShot stores a row for a
 * captured view and starts ScreenshotUploadIntentService; once support reports "upload_suc=<id>",
 * a row linked to its quick-write task has been removed. A failed upload keeps its row with the
 * local path. UploadTask.batchUpload later uploads such a row, stores the remote URL and deletes
 * the local picture. UploadTestSupport is set up and torn down around each test.
 */
package com.xh.business_module.upload;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.xh.business_module.db.ScreenshotBean;
import com.xh.business_module.dbhelper.ScreenshotBeanDaoHelper;
import com.xh.business_module.upload.intentservice.ScreenshotUploadIntentService;
import com.xh.business_module.upload.manager.ScreenshotManager;
import com.xh.business_module.upload.task.UploadTask;
import com.xh.comm.UploadTestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenshotUploadTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private final ScreenshotBeanDaoHelper screenshots = ScreenshotBeanDaoHelper.newInstance();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void viewIsSavedUploadedAndLinkedToItsQuickWriteTask() {
        View view = new View(support.activity);
        view.setBackgroundColor(Color.BLUE);
        // Laying the view out gives it a 120 by 80 size; a view that is never laid out has zero
        // width and height.
        view.layout(0, 0, 120, 80);
        // The row is stored before the call returns, and the classroom id "cr1" is filled in
        // without the test setting it.
        ScreenshotManager.startScreenShot(view, screenshot("shot1", 1, "qt1"));
        assertEquals("cr1", screenshots.getScreenshotBeanById("shot1").getClassRoomId());

        // The service may be started after the call returns, so the test waits until it is queued
        // before running it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        UploadTestSupport.runNextService();
        await(() -> support.sent("upload_suc=shot1"));

        // linked: the record is done with
        assertNull(screenshots.getScreenshotBeanById("shot1"));
    }

    @Test
    public void failedUploadStaysForTheListWhoseLoadAllUploadsAndLinksIt() throws Exception {
        // No file exists at this path yet, so the first upload of shot2 fails.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "temp/shot2.webp");
        ScreenshotBean bean = screenshot("shot2", 0, null);
        screenshots.insertOrReplaceData(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenshotUploadIntentService.class);
        intent.putExtra(ScreenshotUploadIntentService.SCREEN_SHOT_PATH, picture.getAbsolutePath());
        intent.putExtra(ScreenshotUploadIntentService.SCREEN_SHOT_PATH_KEY, "shot2");
        // The service is started directly with the picture path and the row key.
        RuntimeEnvironment.getApplication().startService(intent);
        UploadTestSupport.runNextService();
        await(() -> support.sent("upload_fail=shot2"));
        ScreenshotBean failed = screenshots.getScreenshotBeanById("shot2");
        // The failed row keeps the local path, so a later batch upload can find the picture.
        assertEquals(picture.getAbsolutePath(), failed.getLocalPath());

        // the picture is there now: "load all" uploads the ones without a URL and links them
        UploadTestSupport.write(picture, "picture 2");
        List<ScreenshotBean> done = new ArrayList<>();
        // callbackFail adds null so the wait also ends on failure; done.get(0).getId() then throws
        // and the test fails.
        UploadTask.batchUpload(Collections.singletonList(failed), new UploadTask.IBatchUploadCallback() {
            @Override
            public void callbackSuc(List<ScreenshotBean> screenshotBeanList) {
                done.addAll(screenshotBeanList);
            }

            @Override
            public void callbackFail() {
                done.add(null);
            }
        });
        await(() -> !done.isEmpty());
        assertEquals("shot2", done.get(0).getId());
        // The stored remote URL serves the content written just before.
        assertEquals("picture 2", UploadTestSupport.download(screenshots.getScreenshotBeanById("shot2").getRemoteImgUrl()));
        // The local picture is deleted once it has been uploaded.
        assertTrue(!picture.exists());
    }

    private static ScreenshotBean screenshot(String id, int type, String taskId) {
        ScreenshotBean bean = new ScreenshotBean();
        bean.setId(id);
        bean.setType(type);
        bean.setTaskId(taskId);
        return bean;
    }
}
