package com.xh.teasynplayer.synchronizer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The teacher's panel that starts the lesson in step with the students and counts how many of
 * them are there: onlineNum of maxNum. Subclasses show the counts their own way.
 */
public class CommonSynLayout extends FrameLayout {

    protected int onlineNum;
    protected int maxNum;
    protected OnStartViewClickListener mOnStartViewClickListener;

    public CommonSynLayout(Context context) {
        this(context, null);
    }

    public CommonSynLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSynLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Both counts at once. */
    public void setOnlineNum(int onlineNum, int maxNum) {
        setMax(maxNum);
        setProgress(onlineNum);
    }

    public void setMax(int maxNum) {
        this.maxNum = maxNum;
    }

    public void setProgress(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setOnStartViewClickListener(OnStartViewClickListener listener) {
        mOnStartViewClickListener = listener;
    }

    /** The teacher starts the lesson. */
    public interface OnStartViewClickListener {
        void onStartClick();
    }
}
