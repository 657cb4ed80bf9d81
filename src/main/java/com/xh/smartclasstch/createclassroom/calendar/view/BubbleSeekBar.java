/*
 * Extends SeekBar with its own three-call listener and snapping to sections. The constructor
 * installs one base change listener that forwards every progress change. On release, that listener
 * first reports the raw value, then snaps to the nearest section boundary when sections are set,
 * and reports the final value. Callers should set setOnProgressChangedListener; calling
 * setOnSeekBarChangeListener would replace the base listener and lose both forwarding and
 * snapping.
 */
package com.xh.smartclasstch.createclassroom.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * The class length bar of the time picker: a seek bar from 0 to max split into sections; a
 * released drag settles on the nearest section. The listener hears each change, the release and
 * the settled value.
 */
public class BubbleSeekBar extends SeekBar {

    private int sectionCount;
    private OnProgressChangedListener onProgressChangedListener;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (onProgressChangedListener != null) {
                    // The int progress is passed as both int and float, so the float never has a
                    // fraction.
                    onProgressChangedListener.onProgressChanged(BubbleSeekBar.this, progress, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = getProgress();
                if (onProgressChangedListener != null) {
                    onProgressChangedListener.getProgressOnActionUp(BubbleSeekBar.this, progress, progress);
                }
                if (sectionCount > 0) {
                    float section = (float) getMax() / sectionCount;
                    // Example: max 120 with 4 sections gives sections of 30. A release at 50 gives
                    // 50/30 ≈ 1.67, which rounds to 2, and 2 × 30 gives 60.
                    progress = Math.round(Math.round(progress / section) * section);
                    // When the value changes, setProgress triggers onProgressChanged again with
                    // fromUser false, before the final callback.
                    setProgress(progress);
                }
                if (onProgressChangedListener != null) {
                    // Always reported with fromUser true, whether or not snapping moved the value.
                    onProgressChangedListener.getProgressOnFinally(BubbleSeekBar.this, progress, progress, true);
                }
            }
        });
    }

    /**
     * The number of sections the bar is split into (0: none).
     */
    public void setSectionCount(int sectionCount) {
        // Zero or a negative count turns snapping off, because the release handler requires
        // sectionCount > 0.
        this.sectionCount = sectionCount;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.onProgressChangedListener = listener;
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }
}
