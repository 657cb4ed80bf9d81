package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stroke string round trip: a scaled page writes stroke coordinates, another page restores
 * them unchanged (rubber strokes included) and notices when they change.
 */
@RunWith(RobolectricTestRunner.class)
public class StrokeStringRoundTripTest {

    @Test
    public void theStrokeStringComesBackAsItWasWritten() {
        Context context = RuntimeEnvironment.getApplication();
        HandWritingView scaled = Pen.laidOut(new HandWritingView(context), 800, 600);
        scaled.setStrokesScaleOffset(2f);
        scaled.setPenSize(8f);
        Pen.stroke(scaled, 100, 100, 200, 200, 300, 100);
        scaled.setUseOriginRubber(true);
        scaled.setDrawType(DrawType.RUBBER);
        Pen.stroke(scaled, 180, 180, 220, 220);
        String strokes = scaled.getStrokes();
        assertEquals("400,300,400,300&1.0@4.0@1.0="
                + "0#-16777216#4#50,50,1.0;100,100,1.0;150,50,1.0;#50,50,150,100="
                + "14#0#15#90,90,1.0;110,110,1.0;#90,90,110,110", strokes);

        HandWritingView page = Pen.laidOut(new HandWritingView(context), 400, 300);
        page.restoreToImage(strokes);
        assertEquals(strokes, page.getStrokes());
        assertFalse(page.isStrokeChange());

        // the rubber that takes strokes away: the stroke it touches goes, the rubber stroke it misses stays
        page.setDrawType(DrawType.RUBBER);
        Pen.stroke(page, 50, 50);
        assertTrue(page.isStrokeChange());
        assertEquals("400,300,400,300&1.0@4.0@1.0=14#0#15#90,90,1.0;110,110,1.0;#90,90,110,110", page.getStrokes());

        page.restoreToImage("not a stroke string");
        assertEquals("", page.getStrokes());
    }
}
