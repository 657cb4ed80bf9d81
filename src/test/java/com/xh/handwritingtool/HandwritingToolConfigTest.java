/*
 * Checks that HandWritingToolView keeps the pen settings chosen under each cache scene, and that a
 * second tool bar bound to a different HandWritingView applies them again when it selects the same
 * scene. The test clicks through the tool bar's buttons and its popup lists inside a HostActivity
 * run by Robolectric. It then reads the draw type and pen colour back from each drawing view.
 */
package com.xh.handwritingtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotor.xh_handwriting.DrawType;
import com.pelnotor.xh_handwriting.HandWritingView;
import com.xh.handtoolview.R;
import com.xh.handwritingtool.weiget.HandWritingToolView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tool bar's settings are kept per scene and come back on another tool bar.
 */
@RunWith(RobolectricTestRunner.class)
public class HandwritingToolConfigTest {

    @Test
    public void eachSceneKeepsItsOwnSettings() {
        // setup() takes the activity through create, start and resume, so its content frame exists
        // before the helper adds views to it.
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        HandWritingView view = new HandWritingView(activity);
        HandWritingToolView toolView = toolView(activity, view);

        // Choices made from here on are kept under scene 1. The pen button opens the popup whose
        // lists popupItem reads.
        toolView.setCacheScene(1);
        toolView.findViewById(R.id.btn_pen_hand_writing_tool_view).performClick();
        // Row 1 of the line list picks DrawType.LINE, as the check on the second tool bar at scene
        // 1 shows.
        popupItem(R.id.recycler_view_line_hand_writing_tool, 1).performClick();
        toolView.findViewById(R.id.btn_pen_hand_writing_tool_view).performClick();
        // The pen button is clicked again to reopen the popup. Row 2 of the colour list gives
        // #1E88E5, as asserted on the second tool bar.
        popupItem(R.id.recycler_view_color_hand_writing_tool, 2).performClick();
        // Moving to scene 2 leaves the bound view at PEN, not at scene 1's LINE, so each scene
        // starts from its own state.
        toolView.setCacheScene(2);
        assertEquals(DrawType.PEN, view.getDrawType());
        // The rubber is picked while scene 2 is active, so only scene 2 should keep RUBBER.
        toolView.findViewById(R.id.btn_rubber_hand_writing_tool_view).performClick();

        HandWritingView otherView = new HandWritingView(activity);
        HandWritingToolView otherToolView = toolView(activity, otherView);
        // A new tool bar selecting scene 1 must reapply both the line type and the colour chosen
        // on the first tool bar. This shows the settings outlive the HandWritingToolView that made
        // them.
        otherToolView.setCacheScene(1);
        assertEquals(DrawType.LINE, otherView.getDrawType());
        assertEquals(Color.parseColor("#1E88E5"), otherView.getPenColor());
        otherToolView.setCacheScene(2);
        assertEquals(DrawType.RUBBER, otherView.getDrawType());
        // No click in this test chose #333333, so it is the colour scene 2 holds without a colour
        // pick.
        assertEquals(Color.parseColor("#333333"), otherView.getPenColor());
    }

    /**
     * Adds the drawing view at 800 by 600 and a tool bar to the activity's frame and binds them.
     * It then idles the main looper so posted layout work finishes before the test clicks.
     */
    private static HandWritingToolView toolView(HostActivity activity, HandWritingView view) {
        ViewGroup content = (ViewGroup) activity.getContentView();
        content.addView(view, 800, 600);
        HandWritingToolView toolView = new HandWritingToolView(activity, false);
        content.addView(toolView);
        toolView.setHandWritingView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return toolView;
    }

    /**
     * Idles first so the popup opened by the last click is shown and its lists are laid out.
     * findViewHolderForAdapterPosition gives null for a row that is not bound, so a position off
     * screen fails here with a NullPointerException.
     */
    private static android.view.View popupItem(int listId, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getLatestPopupWindow takes the popup shown most recently, so the click that opens the
        // wanted popup must come just before this call.
        RecyclerView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
