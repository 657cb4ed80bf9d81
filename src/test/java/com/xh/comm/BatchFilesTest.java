/*
 * Uploads three files in a batch and downloads them back. The files are added as c, a and b,
 * numbered 2, 0 and 1. The upload service runs until it stops itself, and the URLs it returns are
 * then handed to the batch download service. Afterwards, the local paths that service reports on
 * the message bus are read. The texts are expected in the order of the numbers given at upload.
 */
package com.xh.comm;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import android.content.Intent;

import com.google.gson.Gson;
import com.xh.comm.bean.UploadFileBean;
import com.xh.comm.intentservice.BatchDownloadIntentService;
import com.xh.comm.manager.BatchUploadFileManager;
import com.xh.testsupport.Screens;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BatchFilesTest {

    private final UploadTestSupport support = new UploadTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void filesAreUploadedInTheirOrderAndDownloadedBack() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "batch");
        ArrayList<UploadFileBean> files = new ArrayList<>();
        // The final assertion expects texts ordered by these first arguments, not by the order in
        // which the files were added.
        files.add(new UploadFileBean(2, UploadTestSupport.write(new File(dir, "c.txt"), "third")));
        files.add(new UploadFileBean(0, UploadTestSupport.write(new File(dir, "a.txt"), "first")));
        files.add(new UploadFileBean(1, UploadTestSupport.write(new File(dir, "b.txt"), "second")));
        List<String> urls = new ArrayList<>();
        BatchUploadFileManager.getInstance().batchUpload(files, false, new BatchUploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineUrls) {
                urls.addAll(onlineUrls);
            }

            @Override
            public void onFailedCallBack(String localPath, int code, String erroMsg) {
                urls.add("failed");
            }
        });
        // Runs the upload service the manager started until it stops itself. The wait that follows
        // covers either callback, because a failure also adds an entry.
        UploadTestSupport.runNextService();
        await(() -> !urls.isEmpty());

        // the parallel downloads find no batch folder and create it
        File batch = new File(System.getProperty("java.io.tmpdir"), "download" + File.separator + "2");
        if (batch.exists()) {
            try (Stream<Path> paths = Files.walk(batch.toPath())) {
                // Files.walk lists a folder before its contents, so the reversed order deletes
                // children before their parents.
                paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchDownloadIntentService.class);
        intent.putStringArrayListExtra(BatchDownloadIntentService.BATCH_DOWNLOAD_URLS, new ArrayList<>(urls));
        RuntimeEnvironment.getApplication().startService(intent);
        // Picks up the service just requested and starts it as the system would.
        ServiceController<BatchDownloadIntentService> download = UploadTestSupport.startNextService();
        // Waiting also ends when the failure dialog appears, so a failed download is reported by
        // the assertion instead of running into the wait's limit.
        await(() -> shadowOf(download.get()).isStoppedBySelf() || failure() != null);
        assertNull(failure());
        download.destroy();

        // The success message carries the local paths as a JSON array of strings.
        String[] paths = new Gson().fromJson((String) support.payload(BatchDownloadIntentService.BATCH_DOWNLOAD_SUC), String[].class);
        List<String> texts = new ArrayList<>();
        for (String path : paths) {
            texts.add(UploadTestSupport.read(path));
        }
        assertEquals(Arrays.asList("first", "second", "third"), texts);
    }

    /** What the batch download's failure dialog says, while it shows. */
    private static String failure() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        List<String> texts = new ArrayList<>();
        Screens.collectTexts(dialog.getWindow().getDecorView(), texts);
        String text = String.join(" ", texts);
        return text.contains("批量下载失败") ? text : null;
    }
}
