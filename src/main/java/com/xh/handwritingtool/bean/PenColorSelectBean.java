package com.xh.handwritingtool.bean;

/**
 * A colour of the pen popup: the colour, its colour resource and the drawable that shows it.
 */
public class PenColorSelectBean {
    private final int penColor;
    private final int penColorResId;
    private final int penColorDrawableResId;

    public PenColorSelectBean(int penColor, int penColorResId, int penColorDrawableResId) {
        this.penColor = penColor;
        this.penColorResId = penColorResId;
        this.penColorDrawableResId = penColorDrawableResId;
    }

    public int getPenColor() {
        return penColor;
    }

    public int getPenColorResId() {
        return penColorResId;
    }

    public int getPenColorDrawableResId() {
        return penColorDrawableResId;
    }
}
