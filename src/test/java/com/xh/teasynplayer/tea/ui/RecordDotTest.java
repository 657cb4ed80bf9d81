package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.dialog;
import static com.xh.teasynplayer.DotTestSupport.idleFor;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.player.widget.MakerHandWritingView;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.DotTestSupport;
import com.xh.teasynplayer.Microphone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The teacher records a quick write dot over the lesson (writing and speaking), it is
 * saved on the stand-in with its recording and screen, and its preview plays at the chosen speed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Microphone.class)
public class RecordDotTest {
    private final DotTestSupport support = new DotTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp(0);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void aRecordedQuickWriteIsSavedWithItsRecordingAndPlaysBackAtTheChosenSpeed() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        // 5 s into the lesson the teacher starts a quick write and records
        click(activity.findViewById(R.id.iv_lesson_play));
        idleFor(5_000);
        click(activity.findViewById(R.id.tv_tool_quick_write));
        assertTrue(activity.findViewById(R.id.tv_tool_quick_write).isSelected());
        click(dialog(activity, "RecordConfirmDialog").getDialog().findViewById(R.id.tv_record_confirm));
        idleFor(1_000);
        // pauses the answering time and writes, lets it run on (the writing goes), the students
        // hand in
        click(activity.findViewById(R.id.tv_statistic_time));
        MakerHandWritingView writing = activity.findViewById(R.id.maker_hand_writing);
        Pen.stroke(writing, 100, 100, 200, 150, 300, 100);
        String written = writing.getStrokes();
        idleFor(1_000);
        click(activity.findViewById(R.id.tv_statistic_time));
        assertEquals("", writing.getStrokes());
        idleFor(1_000);
        click(activity.findViewById(R.id.tv_student_submit));
        idleFor(1_000);
        click(activity.findViewById(R.id.tv_save_and_close));

        // the dot is saved with the recording and the screen it was made on
        Dialog saved = waitForDialog(activity);
        assertEquals("保存成功", ((TextView) saved.findViewById(R.id.tv_dot_title)).getText().toString());
        JsonObject dot = support.newDots().get(0);
        assertEquals(1, dot.get("eventType").getAsInt());
        assertEquals(0, dot.get("useType").getAsInt());
        assertEquals(5_000, dot.get("offset").getAsInt(), 300);
        assertEquals(4_000, dot.get("microRecordLength").getAsInt(), 300);
        assertTrue(dot.get("explainUrl").getAsString().endsWith(".cwp"));
        assertTrue(dot.get("backgroundUrl").getAsString().endsWith(".png"));
        assertTrue(dot.get("explainRule").getAsString().contains("\"event\":258"));

        // the preview plays the recording back at twice the speed: the answering time, and the
        // writing while it was there
        click(saved.findViewById(R.id.tv_dot_left));
        MakerHandWritingView played = waitForPreview(activity);
        click(activity.findViewById(R.id.play_rate_four_tv));
        idleFor(700);
        TextView answeringTime = activity.findViewById(R.id.tv_statistic_time);
        assertEquals("00:01", answeringTime.getText().toString());
        idleFor(1_000);
        assertEquals(written, played.getStrokes());
        idleFor(1_000);
        assertEquals("", played.getStrokes());
    }

    private static Dialog waitForDialog(TeaPreviewRecordActivity activity) {
        waitFor("the saved dot's dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("DotDialogFragment") != null);
        Dialog dialog = dialog(activity, "DotDialogFragment").getDialog();
        assertNotNull(dialog);
        return dialog;
    }

    private static MakerHandWritingView waitForPreview(TeaPreviewRecordActivity activity) {
        waitFor("the preview playing", () -> {
            View progress = activity.findViewById(R.id.progress_rl);
            return progress != null && progress.getVisibility() == View.VISIBLE
                    && ((TextView) activity.findViewById(R.id.tv_statistic_time)).isSelected();
        });
        return (MakerHandWritingView) ((android.view.ViewGroup) ((android.view.ViewGroup) activity.findViewById(R.id.player_view)).getChildAt(0)).getChildAt(0);
    }
}
