/*
 * Opens the lesson through DotTestSupport, opens the dot list from its tool, and turns each row
 * into one "number kind time" string, so a single assert covers the whole list. It then clears the
 * quick choice's file, previews that dot and deletes the quick write. After each step it checks
 * both the rows and the dots the support holds.
 */
package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static com.xh.testsupport.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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
 * The dot list (the new dot style's rows): clearing a dot's file, previewing a dot,
 * deleting one; each change is on the stand-in and in the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class DotListTest {
    private final DotTestSupport support = new DotTestSupport();

    @Before
    public void setUp() throws Exception {
        support.setUp(1);
    }

    @After
    public void tearDown() {
        support.tearDown();
    }

    @Test
    public void theListClearsAFilePreviewsAndDeletesDots() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        click(activity.findViewById(R.id.tv_tool_list));
        RecyclerView list = activity.findViewById(R.id.rv);
        // Only used dots get a number and a time; the two unused ones show - and 未使用.
        assertEquals("[1 发起快写 00:10, 2 发起快选 + 文件 + 休息 00:25, - 发起快答 未使用, - 发起讲解 未使用]", rows(list).toString());

        // the quick choice's file is cleared: on the stand-in too, and the row offers to add one
        click(row(list, 1).findViewById(R.id.tv_delete_file));
        // The clear finishes later, so waitFor polls until row 2 drops + 文件 before the stored dt2
        // is checked for an empty attachment list.
        waitFor("the file cleared", () -> rows(list).get(1).startsWith("2 发起快选 + 休息"));
        assertEquals(0, support.dot("dt2").getAsJsonArray("cwpMarkAttacthmentResList").size());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.tv_add_file).getVisibility());

        // the preview shows the quick choice's answers; closing it brings the list back
        click(row(list, 1).findViewById(R.id.tv_preview));
        waitFor("the preview", () -> activity.findViewById(R.id.quick_recycler) != null);
        RecyclerView answers = activity.findViewById(R.id.quick_recycler);
        shadowOf(Looper.getMainLooper()).idle();
        // With the looper idled the answers adapter is laid out: the quick choice has two answers,
        // and the quick write tool stays disabled while the preview is open.
        assertEquals(2, answers.getAdapter().getItemCount());
        assertFalse(activity.findViewById(R.id.tv_tool_quick_write).isEnabled());
        click(activity.findViewById(R.id.tv_save_and_close));
        assertNull(activity.findViewById(R.id.quick_recycler));
        // The list is looked up again after the preview closes, and the delete steps act on this
        // fresh reference rather than on list.
        RecyclerView shownAgain = activity.findViewById(R.id.rv);

        // the quick write is deleted, after its confirmation
        click(row(shownAgain, 0).findViewById(R.id.tv_delete));
        // Deleting takes two clicks on the same row, tv_delete then tv_confirm_delete. Afterwards
        // the old second row moves up and is renumbered, from "2 发起快选..." to "1 发起快选 + 休息 00:25".
        click(row(shownAgain, 0).findViewById(R.id.tv_confirm_delete));
        waitFor("the dot deleted", () -> rows(shownAgain).size() == 3);
        assertNull(support.dot("dt1"));
        assertEquals(3, support.dots().size());
        assertEquals("1 发起快选 + 休息 00:25", rows(shownAgain).get(0));
    }

    private static View row(RecyclerView list, int position) {
        // Idling first lets pending adapter changes lay out; findViewHolderForAdapterPosition
        // returns null for a position with no laid-out holder, and itemView would then fail.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row: number, kind, time. */
    private static List<String> rows(RecyclerView list) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            rows.add(text(row, R.id.tv_num) + " " + text(row, R.id.tv_type) + " " + text(row, R.id.tv_time));
        }
        return rows;
    }
}
