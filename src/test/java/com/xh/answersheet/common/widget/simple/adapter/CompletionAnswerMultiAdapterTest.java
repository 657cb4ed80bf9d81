/*
 * Binds a typed row and a handwritten row whose answers are read from files, and checks their
 * labels and contents. It then writes a stroke by stylus and saves the view's strokes to the file.
 * After a rebind, the row shows the saved strokes again. The main looper is idled after each
 * adapter change so the rows are laid out before the test looks at them.
 */
package com.xh.answersheet.common.widget.simple.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.answersheet.R;
import com.xh.answersheet.common.widget.simple.bean.SingleCompletionAnswerBean;
import com.xh.common.util.Utils;

import java.io.File;
import java.util.Arrays;

import frame.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The fill-in rows being answered take the typed text and the strokes from their answer
 * files; a handwritten row stays writable, and what is written there can be saved back and comes
 * back with the row.
 */
@RunWith(RobolectricTestRunner.class)
public class CompletionAnswerMultiAdapterTest {

    private static final String STROKE = "0#-16777216#3#100,40,1.0;200,60,1.0;300,80,1.0;#100,40,300,80";

    @Test
    public void rowsLoadTheirAnswerFilesAndHandwritingIsWrittenAndSavedBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before the adapter exists, so every row is bound while Utils holds the application.
        Utils.init(activity.getApplication());
        File dir = activity.getFilesDir();
        String typed = new File(dir, "typed.txt").getPath();
        String written = new File(dir, "written.txt").getPath();
        FileUtil.writeFile(typed, "x=3");
        // The answer file is a header carrying a size of 800,160, then '=' and the strokes.
        FileUtil.writeFile(written, "800,160,800,160&1.0@3.0@1.0=" + STROKE);

        CompletionAnswerMultiAdapter adapter = new CompletionAnswerMultiAdapter(Arrays.asList(
                new SingleCompletionAnswerBean(CompletionAnswerMultiAdapter.TYPE_ITEM_KEYBOARD_ANSWER, new int[]{1, 2, 1}, true, typed),
                new SingleCompletionAnswerBean(CompletionAnswerMultiAdapter.TYPE_ITEM_HANDWRITING_ANSWER, new int[]{1, 2, 2}, true, written)), 0);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling the main looper runs the pending layout, so the two rows exist as children 0 and
        // 1.
        shadowOf(Looper.getMainLooper()).idle();

        // The label takes the second and third entries of numbers: {1, 2, 1} shows as 2.(1).
        assertEquals("2.(1)", ((TextView) list.getChildAt(0).findViewById(R.id.tv_num_completion_keyboard_item)).getText().toString());
        assertEquals("x=3", ((EditText) list.getChildAt(0).findViewById(R.id.et_completion_keyboard_item)).getText().toString());
        assertEquals("2.(2)", ((TextView) list.getChildAt(1).findViewById(R.id.tv_num_completion_handwriting_item)).getText().toString());
        HandWritingView handWriting = list.getChildAt(1).findViewById(R.id.handwriting_completion_handwriting_item);
        assertEquals(STROKE, strokesOf(handWriting));
        // Strokes loaded from the file alone leave the view unselected; only writing selects it.
        assertFalse(handWriting.isSelected());

        // the student writes a second stroke: the row is answered and keeps both
        Pen.stroke(handWriting, 100, 120, 150, 130, 200, 140);
        assertTrue(handWriting.isSelected());
        String strokes = handWriting.getStrokes();
        // The new stroke follows the loaded one, so the text after the header starts with STROKE,
        // then '=' and a stroke beginning 0#.
        assertTrue(strokesOf(handWriting), strokesOf(handWriting).startsWith(STROKE + "=0#"));

        // saved back to the answer file, the row shows it again when it is bound anew
        FileUtil.writeFile(written, strokes);
        // The view is cleared first, so the strokes found after the rebind can only have come from
        // the file.
        handWriting.restoreToImage("");
        adapter.notifyItemChanged(1);
        shadowOf(Looper.getMainLooper()).idle();
        HandWritingView rebound = list.getChildAt(1).findViewById(R.id.handwriting_completion_handwriting_item);
        // Compared from the first '=' on, since the header holds the view's size, which need not
        // stay the same.
        assertEquals(strokes.substring(strokes.indexOf('=')), rebound.getStrokes().substring(rebound.getStrokes().indexOf('=')));
    }

    /** The strokes without the header (which carries the view's size). */
    private static String strokesOf(HandWritingView view) {
        // If there is no '=', indexOf gives -1 and substring(0) returns the whole string.
        String strokes = view.getStrokes();
        return strokes.substring(strokes.indexOf('=') + 1);
    }
}
