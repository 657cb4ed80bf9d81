package com.pelnotor.xh_handwriting.utils;

/**
 * The scale between stroke coordinates (those of the stroke string) and the local coordinates of
 * the canvas they are drawn on, and the screen density the strokes were written at.
 */
public class ConfigureHelper {
    private float mStrokesScaleOffset = 1f;
    private float mStrokesDensity = 1f;

    public void setStrokesScaleOffset(float strokesScaleOffset) {
        mStrokesScaleOffset = strokesScaleOffset;
    }

    public float getStrokesScaleOffset() {
        return mStrokesScaleOffset;
    }

    public void setStrokesDensity(float strokesDensity) {
        mStrokesDensity = strokesDensity;
    }

    public float getStrokesDensity() {
        return mStrokesDensity;
    }

    public int toLocal(int stroke) {
        return (int) (stroke * mStrokesScaleOffset);
    }

    public float toLocal(float stroke) {
        return stroke * mStrokesScaleOffset;
    }

    public float toStroke(float local) {
        return local / mStrokesScaleOffset;
    }
}
