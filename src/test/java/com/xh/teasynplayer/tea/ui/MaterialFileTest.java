package com.xh.teasynplayer.tea.ui;

import static com.xh.teasynplayer.DotTestSupport.click;
import static com.xh.teasynplayer.DotTestSupport.dialog;
import static com.xh.teasynplayer.DotTestSupport.idleFor;
import static com.xh.teasynplayer.DotTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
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
 * The material-file flag, from the layout through the record manager to the upload: a file
 * opened while a quick write records ends that recording (the dot's own) and records on the
 * file; the dot is saved once, with the quick write's recording and the file's recording on its
 * attachment.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land", shadows = Microphone.class)
public class MaterialFileTest {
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
    public void aFileOpenedWhileRecordingGetsItsOwnRecordingOnTheSameDot() throws Exception {
        TeaPreviewRecordActivity activity = support.openLesson();
        click(activity.findViewById(R.id.tv_tool_quick_answer));
        click(dialog(activity, "RecordConfirmDialog").getDialog().findViewById(R.id.tv_record_confirm));
        idleFor(4_000);

        // the file tool: the quick answer's recording ends, the desktop's files are offered
        click(activity.findViewById(R.id.tv_tool_file));
        waitFor("the file dot", () -> activity.findViewById(R.id.rec_task) != null);
        assertTrue(activity.findViewById(R.id.tv_tool_file).isSelected());
        assertEquals(0, support.newDots().size());
        // the file tool again: the file dot stays open
        click(activity.findViewById(R.id.tv_tool_file));
        assertNotNull(activity.findViewById(R.id.rec_task));
        RecyclerView files = activity.findViewById(R.id.rec_task);
        shadowOf(Looper.getMainLooper()).idle();
        View image = files.findViewHolderForAdapterPosition(0).itemView;
        click(image.findViewById(R.id.rl_main));
        click(image.findViewById(R.id.tv_execute));
        assertNotNull(((ImageView) activity.findViewById(R.id.img_view)).getDrawable());
        click(dialog(activity, "RecordConfirmDialog").getDialog().findViewById(R.id.tv_record_confirm));
        idleFor(3_500);
        click(activity.findViewById(R.id.tv_save_and_close));

        waitFor("the dot saved", () -> activity.getSupportFragmentManager().findFragmentByTag("DotDialogFragment") != null);
        JsonObject dot = support.newDots().get(0);
        assertEquals(0, dot.get("eventType").getAsInt());
        assertEquals(4_000, dot.get("microRecordLength").getAsInt(), 300);
        JsonObject file = dot.getAsJsonArray("cwpMarkAttacthmentResList").get(0).getAsJsonObject();
        assertEquals("im1", file.get("materialTaskId").getAsString());
        assertEquals("课文插图", file.get("materialName").getAsString());
        assertEquals(3_500, file.get("microRecordLength").getAsInt(), 300);
        assertTrue(file.get("explainUrl").getAsString().endsWith(".cwp"));
        assertNotEquals(dot.get("explainUrl").getAsString(), file.get("explainUrl").getAsString());
    }
}
