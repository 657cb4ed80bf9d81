/*
 * A ScrollView that passes each change of its scroll position to at most one listener, set by
 * setScrollRecorder. The normal scroll handling runs first, then the listener hears the new
 * offsets.
 */
package com.xh.microrecord.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view whose scrolling a micro recording hears (and so replays).
 */
public class RecordScrollView extends ScrollView {

    private OnScrollRecordListener mScrollRecorder;

    public RecordScrollView(Context context) {
        this(context, null);
    }

    public RecordScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollRecorder(OnScrollRecordListener scrollRecorder) {
        mScrollRecorder = scrollRecorder;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, or after setting null, scrolling works as usual and nothing is
        // reported; the old offsets are never passed on.
        if (mScrollRecorder != null) {
            mScrollRecorder.onScroll(l, t);
        }
    }

    public interface OnScrollRecordListener {
        void onScroll(int scrollX, int scrollY);
    }
}
