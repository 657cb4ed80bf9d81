package com.xh.handwritingtool.bean;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * What the pen popup opens with: the pen's line type and colour.
 */
public class ChoicePenParameterBean {
    private final DrawType penDrawType;
    private final int penColor;

    public ChoicePenParameterBean(DrawType penDrawType, int penColor) {
        this.penDrawType = penDrawType;
        this.penColor = penColor;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public int getPenColor() {
        return penColor;
    }
}
