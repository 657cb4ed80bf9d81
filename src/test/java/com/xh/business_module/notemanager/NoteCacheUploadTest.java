/*
 * Robolectric tests of note uploading. Notes are written through NoteFileManager and queued as
 * NoteCache rows. StartServiceHelper.startStopSyncUploadCacheService then starts a service that
 * UploadTestSupport.runNextService runs. setUp prepares the support first, then takes the note DAO
 * from DaoManager's session and empties the table so rows from earlier tests do not count. The
 * tests check that each uploaded row gets status 1 and hasSync true, with server content equal to
 * the local file. They also check that twelve notes go up in batches of five, and that a missing
 * file leads to a retry dialog whose second button uploads again.
 */
package com.xh.business_module.notemanager;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.xh.business_module.db.NoteCache;
import com.xh.business_module.dbtool.DaoManager;
import com.xh.business_module.startservicehelper.StartServiceHelper;
import com.xh.comm.UploadTestSupport;
import com.xh.greendao.NoteCacheDao;
import com.xh.smartclasstch.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NoteCacheUploadTest {

    private final UploadTestSupport support = new UploadTestSupport();
    private NoteCacheDao notes;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        notes = DaoManager.getInstance().getDaoSession().getNoteCacheDao();
        notes.deleteAll();
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void pageNotesAreWrittenUploadedAndReported() throws Exception {
        addNotes("tk1", 3);
        // The JSON written for page 2 is read back unchanged by task and page.
        assertEquals("{\"page\":2}", NoteFileManager.getInstance().readNote("tk1", 2));

        // The title string given here appears again in the retry dialog message in the third test.
        StartServiceHelper.getInstance().startStopSyncUploadCacheService("tk1", "d1", "语文 第一课", 800, 600);
        // Starting the service only queues it; nothing is uploaded until runNextService runs it.
        UploadTestSupport.runNextService();

        for (NoteCache note : notes.loadAll()) {
            assertEquals(1, note.getUploadStatus());
            assertTrue(note.getHasSync());
            // The server's copy must match the local file byte for byte, read as text.
            assertEquals(UploadTestSupport.read(note.getLocalPath()), UploadTestSupport.download(note.getServerPath()));
        }
    }

    @Test
    public void notesGoUpFiveAtATime() {
        addNotes("tk1", 12);
        StartServiceHelper.getInstance().startStopSyncUploadCacheService("tk1", "d1", "语文 第一课", 800, 600);
        UploadTestSupport.runNextService();

        // the file server numbers what it receives: a batch starts once the one before has ended
        List<NoteCache> uploaded = notes.queryBuilder().orderAsc(NoteCacheDao.Properties.Id).list();
        // Twelve notes in fives give the row ranges [0,5), [5,10) and [10,12).
        int[][] batches = {{0, 5}, {5, 10}, {10, 12}};
        int lastOfBatch = 0;
        for (int[] batch : batches) {
            int first = Integer.MAX_VALUE;
            int last = 0;
            for (int i = batch[0]; i < batch[1]; i++) {
                // The number after "/files/" in the server path is the file's arrival number; for
                // example, ".../files/7/..." gives 7.
                int fileNumber = Integer.parseInt(uploaded.get(i).getServerPath().split("/files/")[1].split("/")[0]);
                first = Math.min(first, fileNumber);
                last = Math.max(last, fileNumber);
            }
            // Each batch's smallest number must be above the previous batch's largest. Numbers
            // 1–5, 6–10 and 11–12 pass; a second-batch file numbered 4 would fail.
            assertTrue("batch " + batch[0] + " started before the one before ended", first > lastOfBatch);
            lastOfBatch = last;
        }
        assertEquals(12, notes.queryBuilder().where(NoteCacheDao.Properties.HasSync.eq(true)).count());
    }

    @Test
    public void failedNoteIsOfferedAgainAndUploadedOnRetry() throws Exception {
        List<String> paths = addNotes("tk1", 3);
        // Deleting page 2's file makes exactly one note fail.
        new File(paths.get(1)).delete();
        StartServiceHelper.getInstance().startStopSyncUploadCacheService("tk1", "d1", "语文 第一课", 800, 600);
        UploadTestSupport.runNextService();

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("语文 第一课 有 1 个笔记文件上传失败，是否重试？",
                ((TextView) dialog.findViewById(R.id.common_dialog_msg)).getText().toString());
        // The two readable notes reach status 1, yet no row is marked synced while one note of the
        // task has failed.
        assertEquals(2, notes.queryBuilder().where(NoteCacheDao.Properties.UploadStatus.eq(1)).count());
        assertEquals(0, notes.queryBuilder().where(NoteCacheDao.Properties.HasSync.eq(true)).count());

        // Page 2 is written again before the retry, so the failed row's file can be read this
        // time.
        NoteFileManager.getInstance().writeNote("tk1", "{\"page\":2}", 2);
        // The second button is the retry; it queues the service that the next line runs.
        dialog.findViewById(R.id.common_dialog_sec_btn).performClick();
        UploadTestSupport.runNextService();

        assertFalse(dialog.isShowing());
        assertEquals(3, notes.queryBuilder().where(NoteCacheDao.Properties.UploadStatus.eq(1)).count());
        assertEquals(3, notes.queryBuilder().where(NoteCacheDao.Properties.HasSync.eq(true)).count());
    }

    /** Pages 1..count of the task, written and waiting in the note table. */
    private List<String> addNotes(String taskId, int count) {
        List<String> paths = new ArrayList<>();
        for (int page = 1; page <= count; page++) {
            NoteCache note = new NoteCache();
            note.setTaskId(taskId);
            note.setLocalPath(NoteFileManager.getInstance().writeNote(taskId, "{\"page\":" + page + "}", page));
            notes.insert(note);
            paths.add(note.getLocalPath());
        }
        return paths;
    }
}
