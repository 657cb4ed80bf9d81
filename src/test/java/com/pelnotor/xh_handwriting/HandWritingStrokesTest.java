/*
 * Draws a pen stroke and a rectangle on an 800x600 HandWritingView and reads them back through the
 * processor at the same size and at twice the size. It then re-centres them for a 1000x700 canvas.
 * Each stroke string is a header, then '=' and the strokes, each separated by '='.
 */
package com.pelnotor.xh_handwriting;

import static org.junit.Assert.assertEquals;

import com.xh.tea.weiget.HandwritingStrokeOffsetHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Strokes written on the page come out as a stroke string that the processor reads back
 * without a view, and that the offset helper re-centres for a larger canvas.
 */
@RunWith(RobolectricTestRunner.class)
public class HandWritingStrokesTest {

    private static final String PEN = "0#-16777216#3#100,100,1.0;200,150,1.0;300,200,1.0;#100,100,300,200";
    private static final String RECTANGLE = "9#-16777216#3#400,300,1.0;500,400,1.0;#400,300,500,400";

    @Test
    public void strokesWrittenOnThePageAreReadBackAndReCentred() {
        HandWritingView view = Pen.laidOut(new HandWritingView(RuntimeEnvironment.getApplication()), 800, 600);
        Pen.stroke(view, 100, 100, 200, 150, 300, 200);
        view.setDrawType(DrawType.RECTANGLE);
        // The rectangle keeps only its two corners: the 450,350 between them does not appear in
        // RECTANGLE.
        Pen.stroke(view, 400, 300, 450, 350, 500, 400);

        String strokes = view.getStrokes();
        assertEquals("800,600,800,600&1.0@3.0@1.0=" + PEN + "=" + RECTANGLE, strokes);

        PdfHandWritingViewProcessor processor = new PdfHandWritingViewProcessor(800, 600, 1f);
        processor.restoreCanvas(strokes);
        // The processor writes the middle header value as 0.0 where the view wrote 3.0; the
        // strokes are unchanged.
        assertEquals("800,600,800,600&1.0@0.0@1.0=" + PEN + "=" + RECTANGLE, processor.getStrokes());
        // read at twice the size, the strokes are written back as they were
        PdfHandWritingViewProcessor twice = new PdfHandWritingViewProcessor(1600, 1200, 2f);
        twice.restoreCanvas(strokes);
        assertEquals("800,600,800,600&1.0@0.0@1.0=" + PEN + "=" + RECTANGLE, twice.getStrokes());

        String[] reCentred = new String[1];
        // The helper hands its result to the callback, and the one-element array lets the lambda
        // set it.
        new HandwritingStrokeOffsetHelper(strokes, 1000, 700, newStrokes -> reCentred[0] = newStrokes);
        PdfHandWritingViewProcessor larger = new PdfHandWritingViewProcessor(1000, 700, 1f);
        larger.restoreCanvas(reCentred[0]);
        // Re-centring shifts by half the growth, (1000-800)/2 = 100 across and (700-600)/2 = 50
        // down, so 100,100 becomes 200,150 and 500,400 becomes 600,450.
        assertEquals("1000,700,1000,700&1.0@0.0@1.0="
                        + "0#-16777216#3#200,150,1.0;300,200,1.0;400,250,1.0;#200,150,400,250="
                        + "9#-16777216#3#500,350,1.0;600,450,1.0;#500,350,600,450",
                larger.getStrokes());
    }
}
