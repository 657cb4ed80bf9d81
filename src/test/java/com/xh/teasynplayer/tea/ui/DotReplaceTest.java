package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.xh.smartclasstch.R;
import com.xh.teasynplayer.DotTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The dots not inserted (past the lesson's end) get new times. The first one
 * chosen goes to the lesson's time and the others keep their distance to it, so they stay in
 * their order: one that would come before the time, or after the lesson, cannot be inserted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DotReplaceTest {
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
    public void theDotsNotInsertedMoveToTheLessonsTimeAndAreSaved() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        assertEquals("微课 2个打点未插入，请在打点中插入", text(activity.findViewById(R.id.tv_content)));
        RecyclerView rows = openReplaceAt(activity, 40_000);
        assertEquals("请选择插入到 00:40 的打点", text(activity.findViewById(R.id.tv_offset)));
        assertEquals("[快答 原01:10, 讲解 原01:30]", rows(rows).toString());
        assertFalse(activity.findViewById(R.id.tv_replace).isEnabled());

        // the quick answer goes to 00:40 with the lesson's screen there; the explain keeps its
        // 20 s after it, 01:00, the lesson's end
        choose(rows, 0);
        waitFor("the first dot inserted", () -> activity.findViewById(R.id.tv_replace).isEnabled());
        assertEquals("[快答 发起时间00:40, 讲解 发起时间01:00]", rows(rows).toString());
        choose(rows, 1);
        waitFor("the second dot inserted", () -> ((CheckBox) row(rows, 1).findViewById(R.id.cb_replace)).isChecked());

        click(activity.findViewById(R.id.tv_replace));
        waitFor("the replace panel closed", () -> activity.findViewById(R.id.rv_dot_replace) == null);
        JsonObject quickAnswer = support.dot("dt3");
        JsonObject explain = support.dot("dt4");
        assertEquals(0, quickAnswer.get("useType").getAsInt());
        assertEquals(40_000, quickAnswer.get("offset").getAsInt());
        assertTrue(quickAnswer.get("backgroundUrl").getAsString().endsWith(".png"));
        assertEquals(0, explain.get("useType").getAsInt());
        assertEquals(60_000, explain.get("offset").getAsInt());
        waitFor("the hint gone", () -> activity.findViewById(R.id.tv_content) == null);
    }

    @Test
    public void aDotThatWouldComeBeforeTheChosenOneCannotBeInserted() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        RecyclerView rows = openReplaceAt(activity, 40_000);

        // the explain first: it goes to 00:40, the quick answer 20 s before it
        choose(rows, 1);
        waitFor("the explain inserted", () -> activity.findViewById(R.id.tv_replace).isEnabled());
        assertEquals("[已超出时间范围, 讲解 发起时间00:40]", rows(rows).toString());
        assertFalse(row(rows, 0).findViewById(R.id.cb_replace).isEnabled());

        click(activity.findViewById(R.id.tv_replace));
        waitFor("the replace panel closed", () -> activity.findViewById(R.id.rv_dot_replace) == null);
        assertEquals(40_000, support.dot("dt4").get("offset").getAsInt());
        assertEquals(0, support.dot("dt4").get("useType").getAsInt());
        assertEquals(1, support.dot("dt3").get("useType").getAsInt());
        assertNull(support.dot("dt3").get("backgroundUrl"));
        waitFor("the hint counts one", () -> "微课 1个打点未插入，请在打点中插入".equals(text(activity.findViewById(R.id.tv_content))));
    }

    /** The lesson moved to that time, the replace panel opened there. */
    private static RecyclerView openReplaceAt(TeaPreviewRecordActivity activity, int time) {
        SeekBar lesson = activity.findViewById(R.id.sb_lesson);
        lesson.setProgress(time);
        shadowOf(lesson).getOnSeekBarChangeListener().onStopTrackingTouch(lesson);
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.tv_tool_replace));
        RecyclerView rows = activity.findViewById(R.id.rv_dot_replace);
        waitFor("the dots not inserted", () -> rows.getAdapter().getItemCount() == 2);
        return rows;
    }

    /** Ticks the row's box as a finger does. */
    private static void choose(RecyclerView rows, int position) {
        CheckBox box = row(rows, position).findViewById(R.id.cb_replace);
        box.setPressed(true);
        click(box);
        box.setPressed(false);
    }

    private static View row(RecyclerView rows, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row: the kind and the time, or only the time's note when out of range. */
    private static List<String> rows(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            String time = text(row.findViewById(R.id.tv_launch_time));
            texts.add(row.findViewById(R.id.cb_replace).isEnabled() ? text(row.findViewById(R.id.tv_type)) + " " + time : time);
        }
        return texts;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
