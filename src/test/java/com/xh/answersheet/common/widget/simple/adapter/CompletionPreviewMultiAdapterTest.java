/*
 * Shows three fill-in answers in preview: a typed one, a handwritten one found in the local
 * download cache, and a handwritten one that must be downloaded. The third is first uploaded to a
 * SchoolServer started for each test and stopped after it. The test awaits the upload's address
 * and builds the rows from JSON. After binding, it checks each row's label, text, score visibility
 * and strokes, and that the pen cannot change a read-only row. It also waits for the download and
 * checks that the downloaded file is kept at the cache path built from the row's ids.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import static com.xh.testsupport.Screens.await;
import static com.xh.testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.entity.NewExerciseItemEntity;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionPreviewBean;
import com.xh.answersheet.common.widget.simple.utils.SimpleAnswerSheetFileUtils;
import com.xh.comm.manager.UploadFileManager;
import com.xh.common.util.GsonUtil;
import com.xh.common.util.Utils;
import com.xh.testsupport.Screens;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import frame.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SchoolServer;

/**
 * A student's fill-in answers in preview: the typed answer as text with its mark, the
 * handwritten ones read-only, one from the local copy and one downloaded from the file server
 * (and kept); an answer not marked yet (right 5) shows no mark.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionPreviewMultiAdapterTest {

    private static final String CACHED = "0#-16777216#3#10,10,1.0;90,20,1.0;#10,10,90,20";
    private static final String DOWNLOADED = "0#-16777216#3#100,40,1.0;200,60,1.0;300,80,1.0;#100,40,300,80";

    private SchoolServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, stopped in tearDown, so uploads and downloads go to it
        // alone.
        server = Screens.startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Utils holds the application before any upload starts or any row is bound.
        Utils.init(activity.getApplication());
    }

    @After
    public void tearDown() {
        Screens.stopServer(server);
    }

    @Test
    public void typedAnswersShowAsTextAndHandwrittenOnesFromTheCacheOrTheServer() throws Exception {
        // the student's handwritten answer to blank 3 is on the file server
        File answer = new File(activity.getCacheDir(), "answer.txt");
        FileUtil.writeFile(answer.getPath(), "800,160,800,160&1.0@3.0@1.0=" + DOWNLOADED);
        String[] url = new String[1];
        // The upload reports through a callback; url keeps the first address for the third row.
        UploadFileManager.getInstance().singleUpload(answer.getPath(), new UploadFileManager.UploadFileResultObserver() {
            @Override
            public void onBatchSuccessCallBack(List<String> onlineFilePathList) {
                url[0] = onlineFilePathList.get(0);
            }

            @Override
            public void onFailedCallBack(String localFilePath, int errorCode, String errorMsg) {
            }
        }, false);
        // Blocks until the callback has set the address, so the third row is built with a real
        // file.
        await(() -> url[0] != null);
        // blank 2's answer was downloaded before
        String cached = SimpleAnswerSheetFileUtils.getStuAnswerDownloadFilePath("card1", "s1_t1_i1_2", new int[]{1, 4, 1, 2}, "101");
        // The download folder may not exist yet, so it is made before writing into it.
        new File(cached).getParentFile().mkdirs();
        FileUtil.writeFile(cached, "800,160,800,160&1.0@3.0@1.0=" + CACHED);

        // Row 2 names a server file the test never uploads, so only the cached copy can fill it;
        // row 3 names the uploaded file and has right 5 and no mark.
        CompletionPreviewMultiAdapter adapter = new CompletionPreviewMultiAdapter("card1", 101, Arrays.asList(
                row("{numbers:[1,4,1,1],answer:'42',mark:2,right:1}"),
                row("{scanTopicId:s1,topicId:t1,itemId:i1,smallItemId:2,numbers:[1,4,1,2],handWritingMode:true,"
                        + "answer:'" + server.getUrl() + "/files/0/none',mark:1,right:1}"),
                row("{scanTopicId:s1,topicId:t1,itemId:i1,smallItemId:3,numbers:[1,4,1,3],handWritingMode:true,"
                        + "answer:'" + url[0] + "',right:5}")));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The label comes from numbers {1,4,1,1} as 4.(1)空1, and mark 2 is shown as 2.0.
        assertEquals("4.(1)空1", text(list.getChildAt(0), R.id.tv_num_completion_keyboard_item));
        assertEquals("42", text(list.getChildAt(0), R.id.tv_completion_keyboard_item));
        assertEquals("2.0", text(list.getChildAt(0), R.id.tv_score_completion_keyboard_item));

        HandWritingView fromCache = list.getChildAt(1).findViewById(R.id.handwriting_completion_handwriting_item);
        assertEquals(CACHED, strokesOf(fromCache));
        // With right 1, the handwritten row shows its score.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.tv_score_completion_handwriting_item).getVisibility());
        // read-only: the pen writes nothing
        Pen.stroke(fromCache, 100, 100, 200, 120);
        assertEquals(CACHED, strokesOf(fromCache));

        HandWritingView downloaded = list.getChildAt(2).findViewById(R.id.handwriting_completion_handwriting_item);
        // The strokes appear only once the download has ended, so the test waits for them rather
        // than asserting at once.
        await(() -> DOWNLOADED.equals(strokesOf(downloaded)));
        // The downloaded answer is kept at the path built from row 3's ids, just as row 2's cached
        // copy was found.
        assertTrue(new File(SimpleAnswerSheetFileUtils.getStuAnswerDownloadFilePath("card1", "s1_t1_i1_3", new int[]{1, 4, 1, 3}, "101")).isFile());
        // With right 5, the score view is gone.
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.tv_score_completion_handwriting_item).getVisibility());
    }

    /**
     * The JSON uses unquoted names and single quotes, which the parse through GsonUtil has to
     * accept for these rows to build.
     */
    private static SingleCompletionPreviewBean row(String json) {
        return new SingleCompletionPreviewBean(GsonUtil.fromJson(NewExerciseItemEntity.class, json));
    }

    /** The strokes without the header (which carries the view's size). */
    private static String strokesOf(HandWritingView view) {
        // Everything up to the first '=' is the header with the view's size, which differs from
        // row to row; it is cut off.
        String strokes = view.getStrokes();
        return strokes.substring(strokes.indexOf('=') + 1);
    }
}
