/*
 * Runs the teacher's class record screen from end to end against a local SchoolServer. The record
 * task rec1 is stored in the local database. The response message texts are fetched, and a
 * HostActivity sits on top to launch the screen through TaskActLaunchHelper. The screen lists each
 * event as a header row followed by one row per student answer. The test scores, publishes,
 * unpublishes, corrects and saves on these rows. Every result is verified by rereading the
 * server's record overview through answer().
 */
package com.xh.classrecord.tea.ui;

import static com.xh.testsupport.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.business_module.classroomconfig.ClassRoomConfig;
import com.xh.business_module.db.TaskDetail;
import com.xh.business_module.dbhelper.TaskDetailDaoHelper;
import com.xh.business_module.fileconfig.FilePathUtil;
import com.xh.classrecord_module.R;
import com.xh.comm.UploadTestSupport;
import com.xh.handwritingtool.HostActivity;
import com.xh.helper.TaskActLaunchHelper;
import com.xh.moduleconfig.response.ResponseMessageModuleManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The teacher's class record screen on the server stand-in: record task rec1 on cr1's desktop d2,
 * whose records ev1 and ev2 hold the answers of students 101 and 102. Publishing a record shows
 * the class records' response message.
 */
@RunWith(RobolectricTestRunner.class)
public class TeaClassRecordActivityTest {

    /**
     * Only fed into handwriting views. Expected values are the strokes the views return
     * afterwards.
     */
    private static final String STROKES = "100,100,2,2&1.0@3@1=1#ff000000#3#1,1,1;";
    private final UploadTestSupport support = new UploadTestSupport();
    private ActivityController<TeaClassRecordActivity> controller;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        ClassRoomConfig.getInstance().setBeginClassRoomDeskTopId("d2");
        ClassRoomConfig.getInstance().setClassRoomViewpagerDefaultPosition(1);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        support.tearDown();
    }

    @Test
    public void theTeacherScoresPublishesAndCorrectsTheAnswers() throws Exception {
        TaskDetail task = new TaskDetail();
        task.setTaskId("rec1");
        task.setDesktopId("d2");
        task.setMemo("课堂记录");
        TaskDetailDaoHelper.getInstance().insert(task);
        // the classroom's screen on top, with the response messages' texts it fetches on entry
        ResponseMessageModuleManager.getInstance().getResponseMessageTemplateFromServer();
        HostActivity classroom = Robolectric.buildActivity(HostActivity.class).setup().get();
        TaskActLaunchHelper.jumpTeaClassRecord(task, null);
        // The launch helper starts the screen from the HostActivity, so its recorded intent is
        // replayed to build the activity under test.
        controller = Robolectric.buildActivity(TeaClassRecordActivity.class, shadowOf(classroom).getNextStartedActivity());
        LinearLayout records = controller.setup().visible().get().findViewById(R.id.ll_records);
        // ev1 with its answers of 101 and 102, then ev2 with theirs
        await(() -> records.getChildCount() == 6);

        ((EditText) records.getChildAt(1).findViewById(R.id.et_score)).setText("8");
        // Submits the score 8 typed for student 101, ev1's first answer.
        records.getChildAt(1).findViewById(R.id.tv_score).performClick();
        await(() -> answer(0, 0).has("score"));
        // Publishes every answer of ev1 from its header row. Row 2's button then reads "取消公开"
        // because 102 is public.
        records.getChildAt(0).findViewById(R.id.tv_publish_all).performClick();
        await(() -> "取消公开".equals(publishText(records, 2)));
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("课堂记录已发布", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_response_content)).getText().toString());
        // Makes only 102 private again, so 101 ends up public and 102 does not.
        records.getChildAt(2).findViewById(R.id.tv_publish).performClick();
        await(() -> "公开".equals(publishText(records, 2)));
        correction(records, 2).restoreToImage(STROKES);
        String strokesOf102 = correction(records, 2).getStrokes();
        // a folder in the place of 102's correction file: the save fails and says so
        File folder = new File(FilePathUtil.getCorrectStrokeFile("ev1", "a2.txt"));
        assertTrue(folder.mkdirs());
        records.getChildAt(2).findViewById(R.id.tv_correct).performClick();
        await(() -> "批改保存失败".equals(ShadowToast.getTextOfLatestToast()));
        // With the folder gone, the second click saves the same strokes.
        assertTrue(folder.delete());
        records.getChildAt(2).findViewById(R.id.tv_correct).performClick();
        correction(records, 4).restoreToImage(STROKES);
        correction(records, 5).restoreToImage(STROKES);
        // Both ev2 answers carry the same strokes, so one reference string covers rows 4 and 5.
        String strokesOfEv2 = correction(records, 4).getStrokes();
        // The save-all button on ev2's header row uploads the corrections of rows 4 and 5
        // together.
        records.getChildAt(3).findViewById(R.id.tv_save_all).performClick();
        await(() -> answer(0, 1).has("teaRevisionUrl") && answer(1, 0).has("teaRevisionUrl") && answer(1, 1).has("teaRevisionUrl"));

        JsonObject ev1Of101 = answer(0, 0);
        JsonObject ev1Of102 = answer(0, 1);
        assertEquals(8, ev1Of101.get("score").getAsInt());
        assertTrue(ev1Of101.get("isPublic").getAsBoolean());
        // 101 was scored but never corrected, and 102 was corrected but never scored.
        assertFalse(ev1Of101.has("teaRevisionUrl"));
        assertFalse(ev1Of102.get("isPublic").getAsBoolean());
        assertFalse(ev1Of102.has("score"));
        assertEquals(strokesOf102, UploadTestSupport.download(ev1Of102.get("teaRevisionUrl").getAsString()));
        assertEquals(strokesOfEv2, UploadTestSupport.download(answer(1, 0).get("teaRevisionUrl").getAsString()));
        assertEquals(strokesOfEv2, UploadTestSupport.download(answer(1, 1).get("teaRevisionUrl").getAsString()));
    }

    /**
     * The text of the publish toggle on a row: "公开" while the answer is private, "取消公开" while it
     * is public.
     */
    private static String publishText(LinearLayout records, int row) {
        return ((TextView) records.getChildAt(row).findViewById(R.id.tv_publish)).getText().toString();
    }

    /**
     * The correction handwriting view on an answer row.
     */
    private static HandWritingView correction(LinearLayout records, int row) {
        View view = records.getChildAt(row).findViewById(R.id.hw_correct);
        return (HandWritingView) view;
    }

    /** The answer as the stand-in's record overview has it. */
    private static JsonObject answer(int event, int index) {
        try {
            JsonArray events = JsonParser.parseString(UploadTestSupport.download(
                    "/api/v4/teachers/1/classroom/cr1/desktops/d2/tasks/rec1/class_record/overview"))
                    .getAsJsonObject().getAsJsonObject("data").getAsJsonArray("events");
            return events.get(event).getAsJsonObject().getAsJsonArray("answers").get(index).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
