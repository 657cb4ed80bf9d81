package com.xh.comm;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.gson.Gson;
import com.xh.comm.bean.UploadFileBean;
import com.xh.comm.intentservice.BatchDownloadIntentService;
import com.xh.comm.manager.BatchUploadFileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        UploadTestSupport.runNextService();
        await(() -> !urls.isEmpty());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchDownloadIntentService.class);
        intent.putStringArrayListExtra(BatchDownloadIntentService.BATCH_DOWNLOAD_URLS, new ArrayList<>(urls));
        RuntimeEnvironment.getApplication().startService(intent);
        UploadTestSupport.runNextService();

        String[] paths = new Gson().fromJson((String) support.payload(BatchDownloadIntentService.BATCH_DOWNLOAD_SUC), String[].class);
        List<String> texts = new ArrayList<>();
        for (String path : paths) {
            texts.add(UploadTestSupport.read(path));
        }
        assertEquals(Arrays.asList("first", "second", "third"), texts);
    }
}
