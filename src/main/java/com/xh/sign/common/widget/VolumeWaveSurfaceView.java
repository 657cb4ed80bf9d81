/*
 * Keeps the last volume and redraws the whole wave each time drawVolume is called; nothing redraws
 * it on its own. drawVolume clamps the value and locks the canvas. It clears the canvas, draws the
 * line in one-pixel steps and posts it, doing nothing while no valid surface exists.
 */
package com.xh.sign.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Draws the student's voice volume (0-255, as the voice channel reports it) as a wave line across
 * the view: the louder, the higher the wave. Drawn on its surface whenever a volume comes and the
 * surface exists.
 */
public class VolumeWaveSurfaceView extends SurfaceView {
    private static final int MAX_VOLUME = 255;
    private static final int WAVES = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;

    public VolumeWaveSurfaceView(Context context) {
        this(context, null);
    }

    public VolumeWaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together with the TRANSLUCENT format, this keeps the surface above the window while the
        // cleared pixels let what lies behind show through.
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels, e.g. 6 px at density 3.
        mPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density * 2);
        mPaint.setColor(Color.BLACK);
    }

    /**
     * The wave's colour, as "#RRGGBB".
     */
    public void setPaintColor(String color) {
        mPaint.setColor(Color.parseColor(color));
    }

    public void drawVolume(int volume) {
        // Clamps to 0..255: 300 becomes 255 and -5 becomes 0.
        mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
        SurfaceHolder holder = getHolder();
        if (holder.getSurface() == null || !holder.getSurface().isValid()) {
            return;
        }
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        try {
            // CLEAR mode wipes the previous frame to fully transparent before the new line is
            // drawn.
            canvas.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
            int width = canvas.getWidth();
            float middle = canvas.getHeight() / 2f;
            // With a height of 100 the middle is 50, so a volume of 51 gives an amplitude of 10
            // px.
            float amplitude = middle * mVolume / MAX_VOLUME;
            float lastX = 0;
            float lastY = middle;
            for (int x = 1; x <= width; x++) {
                // Three full sine periods span the width; the first peak, at x = width/12, lies
                // amplitude pixels above the middle because y grows downward.
                float y = middle - (float) (amplitude * Math.sin(2 * Math.PI * WAVES * x / width));
                canvas.drawLine(lastX, lastY, x, y, mPaint);
                lastX = x;
                lastY = y;
            }
        } finally {
            // Posting inside finally releases the locked canvas even when drawing throws.
            holder.unlockCanvasAndPost(canvas);
        }
    }
}
