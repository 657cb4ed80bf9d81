/*
 * Checks two rules of recording a dot by driving the lesson screen under Robolectric with a
 * shadowed microphone. Simulated time passes through DotTestSupport's clicks and idleFor calls,
 * and each saved dot is read back as JSON from support.newDots(). The fixture's setUp has to run
 * before openLesson, and its tearDown runs after each test. The first test covers the 3 s minimum.
 * The second checks that pause, resume and hand-in events land on the recording's time line and
 * that seeking the preview replays them.
 */
package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.dialog;
import static com.xh.teasynplayer.DotTestSupport.idleFor;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.DotTestSupport;
import com.xh.teasynplayer.Microphone;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules of recording a dot: a recording under 3 s is not taken, and a quick write keeps its
 * pauses, resumes and hand-in on the recording's time line, which its preview replays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Microphone.class)
public class RecordRulesTest {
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
    public void aRecordingUnderThreeSecondsIsNotTaken() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        click(activity.findViewById(R.id.tv_tool_explain));
        // Keeps the recording just under the 3 s minimum, so the save below is refused.
        idleFor(2_800);
        click(activity.findViewById(R.id.tv_save_and_close));
        assertEquals("请录制3s以上", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        // The refused save stored no dot, and the recording keeps running.
        assertEquals(0, support.newDots().size());

        // it records on; from 3 s the recording is taken
        click(activity.findViewById(R.id.tv_save_and_close));
        // The dot dialog's fragment appearing is the signal that the save has finished.
        waitFor("the dot saved", () -> activity.getSupportFragmentManager().findFragmentByTag("DotDialogFragment") != null);
        JsonObject dot = support.newDots().get(0);
        assertEquals(6, dot.get("eventType").getAsInt());
        // The length is 2,800 ms before the refused save plus the 500 ms after it, which gives
        // 3,300 ms; the 150 ms tolerance absorbs any time the clicks themselves advance.
        assertEquals(3_300, dot.get("microRecordLength").getAsInt(), 150);
    }

    @Test
    public void aQuickWriteKeepsItsEventsOnTheRecordingsTimeAndReplaysThem() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        click(activity.findViewById(R.id.tv_tool_quick_write));
        // The confirm dialog has to be accepted before the quick write starts recording.
        click(dialog(activity, "RecordConfirmDialog").getDialog().findViewById(R.id.tv_record_confirm));
        idleFor(1_000);
        // The clicks fall at 1 s, 2.5 s and 3 s of the recording, and the save comes at 4 s; the
        // first two clicks on the time view pause and then resume.
        click(activity.findViewById(R.id.tv_statistic_time));
        idleFor(1_500);
        click(activity.findViewById(R.id.tv_statistic_time));
        idleFor(500);
        click(activity.findViewById(R.id.tv_student_submit));
        idleFor(1_000);
        click(activity.findViewById(R.id.tv_save_and_close));
        waitFor("the dot saved", () -> activity.getSupportFragmentManager().findFragmentByTag("DotDialogFragment") != null);

        // pause at 1 s, resume at 2.5 s, hand-in at 3 s of the recording
        JsonArray events = JsonParser.parseString(support.newDots().get(0).get("explainRule").getAsString())
                .getAsJsonObject().getAsJsonArray("list");
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            kinds.add(events.get(i).getAsJsonObject().get("event").getAsInt());
        }
        // The events are kept in the order they happened.
        assertEquals("[256, 257, 258]", kinds.toString());
        assertEquals(1_000, time(events, 0), 150);
        assertEquals(2_500, time(events, 1), 150);
        assertEquals(3_000, time(events, 2), 150);

        // the preview moved to 4 s: the hand-in shows, the answering time leaves out the pause
        // and the time after the hand-in: 4 - 1.5 - 1 = 1.5 s
        click(dialog(activity, "DotDialogFragment").getDialog().findViewById(R.id.tv_dot_left));
        waitFor("the preview", () -> activity.findViewById(R.id.progress_rl) != null
                && activity.findViewById(R.id.progress_rl).getVisibility() == View.VISIBLE);
        SeekBar preview = activity.findViewById(R.id.seek_bar);
        preview.setProgress(4_000);
        // setProgress alone does not finish a drag, so the stop-tracking callback is called by
        // hand to make the preview seek, and the looper is then run so the views update.
        shadowOf(preview).getOnSeekBarChangeListener().onStopTrackingTouch(preview);
        shadowOf(Looper.getMainLooper()).idle();
        // The answering time at 4 s is 4 - 1.5 - 1 = 1.5 s, which is shown in whole seconds as
        // 00:01.
        assertEquals("00:01", ((TextView) activity.findViewById(R.id.tv_statistic_time)).getText().toString());
        TextView handIn = activity.findViewById(R.id.tv_student_submit);
        assertEquals("学生已上交", handIn.getText().toString());
        assertTrue(handIn.isSelected());
    }

    /**
     * Returns the time of event i from the saved rule's list, in milliseconds of the recording.
     */
    private static int time(JsonArray events, int i) {
        return events.get(i).getAsJsonObject().get("time").getAsInt();
    }
}
