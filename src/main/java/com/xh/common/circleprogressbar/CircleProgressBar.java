/*
 * A progress ring: a faint full circle is drawn inside the padding, and over it a green arc with
 * round caps starts at 12 o'clock and sweeps progress/max of a full turn, never more than one
 * turn. Each setter stores its value and calls invalidate, so onDraw always redraws from the
 * current fields. The centre text comes from getCenterText, so the drawn text and the value
 * callers read follow the same formatter-or-percent rule.
 */
package com.xh.common.circleprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with progress out of max, with the progress written
 * in its centre when setSetCenterProText(true) (as the formatter gives it).
 */
public class CircleProgressBar extends View {

    /** The centre text of a progress. */
    public interface ProgressFormatter {
        /**
         * Receives the raw progress and max, which are not clamped, so the formatter must handle
         * progress above max or a max of zero.
         */
        CharSequence format(int progress, int max);
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mMax = 100;
    private int mProgress;
    private boolean mSetCenterProText;
    private ProgressFormatter mProgressFormatter;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are given in dp and scaled by density: 3 dp is 9 px at density 3.
        mRingPaint.setStrokeWidth(3 * density);
        mRingPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(3 * density);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0xFF22A565);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * density);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    public void setSetCenterProText(boolean setCenterProText) {
        mSetCenterProText = setCenterProText;
        invalidate();
    }

    public void setProgressFormatter(ProgressFormatter progressFormatter) {
        mProgressFormatter = progressFormatter;
        invalidate();
    }

    /**
     * The centre text: the formatter's, else progress in percent; null when none is shown.
     */
    public CharSequence getCenterText() {
        if (!mSetCenterProText) {
            return null;
        }
        if (mProgressFormatter != null) {
            return mProgressFormatter.format(mProgress, mMax);
        }
        // Integer percent that is not clamped: 7 of 30 gives 700/30 = "23%", 150 of 100 gives
        // "150%", and a max of 0 or below gives "0%".
        return (mMax > 0 ? mProgress * 100 / mMax : 0) + "%";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the oval by half the stroke so the stroke is not cut off at the view's edge: a 9
        // px stroke gives a 4.5 px inset.
        float inset = mRingPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mRect, mRingPaint);
        if (mMax > 0 && mProgress > 0) {
            // -90 starts the arc at the top. The sweep is clamped to max, so 25 of 100 gives 90
            // degrees and 130 of 100 gives a full circle; zero or negative progress draws no arc.
            canvas.drawArc(mRect, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mProgressPaint);
        }
        CharSequence text = getCenterText();
        if (text != null) {
            // Text is drawn from its baseline, and ascent is negative, so subtracting half of
            // descent+ascent moves the baseline down until the glyphs sit centred on the ring's
            // centre.
            float y = mRect.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(text.toString(), mRect.centerX(), y, mTextPaint);
        }
    }
}
