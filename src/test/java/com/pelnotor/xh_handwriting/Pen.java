package com.pelnotor.xh_handwriting;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * A stylus (or a finger) on a view: a stroke through the points, as down, moves and up.
 */
public final class Pen {

    private Pen() {
    }

    /** Lays the view out at the size, as its parent would. */
    public static <T extends View> T laidOut(T view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    /** Draws through the points (x, y pairs) with the stylus. */
    public static void stroke(View view, float... xy) {
        touch(view, MotionEvent.TOOL_TYPE_STYLUS, xy);
    }

    /** Touches the view through the points (x, y pairs) with the tool (stylus, finger...). */
    public static void touch(View view, int toolType, float... xy) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
            properties.id = 0;
            properties.toolType = toolType;
            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
            coords.x = xy[i];
            coords.y = xy[i + 1];
            coords.pressure = 1f;
            MotionEvent event = MotionEvent.obtain(down, down + i, action, 1,
                    new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                    0, 0, 1f, 1f, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
