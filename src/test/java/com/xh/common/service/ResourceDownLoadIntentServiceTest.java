/*
 * Runs the courseware download service for resource res1 of task tk1, with UploadTestSupport's
 * setup, and checks both endings. A finished download is unpacked, stored in the resource table
 * and announced by a DECODE_COMPLETE_ACTION broadcast that carries a PptProgressBean. A download
 * cancelled by a "cancel_download" message leaves no broadcast and no stored row. setUp only
 * queues the service's start intent; each test runs the service itself, through runNextService or
 * startNextService.
 */
package com.xh.common.service;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.xh.business_module.db.ResourceInfo;
import com.xh.business_module.dbhelper.ResourceInfoDaoHelper;
import com.xh.business_module.pushmsgservice.PptProgressBean;
import com.xh.comm.UploadTestSupport;
import com.xh.common.util.ContextMessage;
import com.xh.xhcore.common.util.XHSPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownLoadIntentServiceTest {

    private final UploadTestSupport support = new UploadTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // Any earlier res1 row is removed, so the stored path and the null check both reflect this
        // run only.
        ResourceInfoDaoHelper.getInstance().deleteResourceById("res1");
        XHSPUtil.put("cur_resourceid", "res1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResourceDownLoadIntentService.class);
        intent.putExtra("taskId", "tk1");
        intent.putExtra("resourceId", "res1");
        intent.putExtra("desktopId", "d1");
        RuntimeEnvironment.getApplication().startService(intent);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void coursewareIsDownloadedDecodedAndAnnounced() throws Exception {
        UploadTestSupport.runNextService();

        PptProgressBean done = (PptProgressBean) support.payload(ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION);
        assertEquals("res1", done.getResourceId());
        assertEquals("tk1", done.getTaskId());
        ResourceInfo info = ResourceInfoDaoHelper.getInstance().getResourceById("res1");
        String zip = info.getDownloadFilePath();
        assertTrue(zip.endsWith("res1.zip"));
        // The local path is resolved against the zip path without its extension: ".../res1.zip"
        // becomes ".../res1" followed by getLocalPath(). The decoded page is read from there.
        assertEquals("courseware page 1", UploadTestSupport.read(zip.substring(0, zip.lastIndexOf('.')) + info.getLocalPath()));
        // The progress dialog must already be dismissed once decoding has ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelDownloadEndsItWithoutAResource() {
        ServiceController<ResourceDownLoadIntentService> service = UploadTestSupport.startNextService();
        // one main-thread task at a time, until the download dialog is up: the file is on its way
        long end = System.currentTimeMillis() + 10000;
        // Main-thread tasks run one at a time rather than idling the looper, so the service is
        // caught while its download dialog is still up. After 10 s the loop stops and the next
        // assert fails.
        while (!downloadDialogShowing() && System.currentTimeMillis() < end) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        assertTrue(downloadDialogShowing());

        ContextMessage.sendMsg("cancel_download", "res1");
        // Waits until the service has stopped itself, then destroys it, so the dialog and database
        // checks see its final state.
        await(() -> shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        assertFalse(downloadDialogShowing());
        assertNull(support.payload(ResourceDownLoadIntentService.DECODE_COMPLETE_ACTION));
        assertNull(ResourceInfoDaoHelper.getInstance().getResourceById("res1"));
    }

    /**
     * A dialog that was created but then dismissed counts as not showing.
     */
    private static boolean downloadDialogShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }
}
