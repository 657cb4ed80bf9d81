package com.xh.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.pelnotor.xh_handwriting.HandWritingView;

/**
 * The handwriting view of the course player and its tool bars. A handwriting listener (a
 * recording) hears the strokes each time a touch or a clear has changed them.
 */
public class MakerHandWritingView extends HandWritingView {

    private OnHandWritingListener mHandWritingListener;
    private String mLastStrokes = "";

    public MakerHandWritingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MakerHandWritingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHandWritingListener(OnHandWritingListener handWritingListener) {
        mHandWritingListener = handWritingListener;
        mLastStrokes = getStrokes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            strokesMayHaveChanged();
        }
        return handled;
    }

    @Override
    public void userClear() {
        super.userClear();
        strokesMayHaveChanged();
    }

    private void strokesMayHaveChanged() {
        if (mHandWritingListener == null) {
            return;
        }
        String strokes = getStrokes();
        if (!strokes.equals(mLastStrokes)) {
            mLastStrokes = strokes;
            mHandWritingListener.onStrokesChanged(strokes);
        }
    }

    public interface OnHandWritingListener {
        /** The strokes now, as a stroke string ("" when cleared). */
        void onStrokesChanged(String strokes);
    }
}
