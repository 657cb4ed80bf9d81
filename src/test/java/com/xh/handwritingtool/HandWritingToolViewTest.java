/*
 * Puts an 800 by 600 HandWritingView and its HandWritingToolView into a bare activity, taps the
 * tool bar's buttons and popup rows, draws with Pen.stroke, and checks the view's draw type or the
 * end of its stroke string. A button that is already selected opens its popup on the next tap,
 * while an unselected one is selected first. That is why the shape and rubber buttons are each
 * tapped twice. popup and item idle the main looper before they read the latest popup window.
 */
package com.xh.handwritingtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.pelnotor.xh_handwriting.Pen;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.weiget.HandWritingToolView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tool bar's pen, shape and rubber popups change what the view draws.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWritingToolViewTest {

    @Test
    public void eachChoiceOfTheToolBarChangesWhatTheViewDraws() {
        // HostActivity supplies a plain content view to which both views are added.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ViewGroup content = (ViewGroup) activity.getContentView();
        HandWritingView view = new HandWritingView(activity);
        content.addView(view, 800, 600);
        HandWritingToolView toolView = new HandWritingToolView(activity, false);
        content.addView(toolView);
        // Links the tool bar to the view whose drawing it changes.
        toolView.setHandWritingView(view);
        // Runs what the views posted while they were being attached.
        shadowOf(Looper.getMainLooper()).idle();

        // the pen is selected: a tap opens its popup; dashed straight line, red, the largest size
        toolView.findViewById(R.id.btn_pen_hand_writing_tool_view).performClick();
        item(R.id.recycler_view_line_hand_writing_tool, 3).performClick();
        // The pen button is tapped again before each further choice, because each choice is made
        // from a freshly opened popup.
        toolView.findViewById(R.id.btn_pen_hand_writing_tool_view).performClick();
        item(R.id.recycler_view_color_hand_writing_tool, 1).performClick();
        toolView.findViewById(R.id.btn_pen_hand_writing_tool_view).performClick();
        popup().getContentView().findViewById(R.id.btn_hand_writing_tool_pen_size_small4).performClick();
        Pen.stroke(view, 10, 10, 50, 10, 100, 10);
        // The strokes are passed as the failure message, and only the end of the string, the last
        // stroke, is compared.
        assertTrue(view.getStrokes(), view.getStrokes().endsWith("=3#-1235932#10#10,10,1.0;100,10,1.0;#10,10,100,10"));

        // the shapes: the first tap selects the arrow, the second opens the popup: the circle
        toolView.findViewById(R.id.btn_graph_hand_writing_tool_view).performClick();
        assertEquals(DrawType.ARROW, view.getDrawType());
        toolView.findViewById(R.id.btn_graph_hand_writing_tool_view).performClick();
        item(R.id.recycler_view_graph_hand_writing_tool, 6).performClick();
        Pen.stroke(view, 300, 300, 330, 340);
        // The circle is centred on the first point, with the distance to the second point as its
        // radius: √(30²+40²) = 50. That gives the box from 250,250 to 350,350.
        assertTrue(view.getStrokes(), view.getStrokes().endsWith("=10#-1235932#10#300,300,1.0;330,340,1.0;#250,250,350,350"));

        // the rubber: selected, then its popup clears all
        toolView.findViewById(R.id.btn_rubber_hand_writing_tool_view).performClick();
        assertEquals(DrawType.RUBBER, view.getDrawType());
        toolView.findViewById(R.id.btn_rubber_hand_writing_tool_view).performClick();
        // Clicking the rubber popup's content view clears all strokes.
        popup().getContentView().performClick();
        assertEquals("", view.getStrokes());
        // Clearing counts as a change of strokes.
        assertTrue(view.isStrokeChange());
    }

    private static PopupWindow popup() {
        // Idles first so that a popup posted by the last click is showing.
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The row at the position of the popup's list. */
    private static View item(int listId, int position) {
        RecyclerView list = popup().getContentView().findViewById(listId);
        // Found by adapter position, so the row must already be bound when the popup opens.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
