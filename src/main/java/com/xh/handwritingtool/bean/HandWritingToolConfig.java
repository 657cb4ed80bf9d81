package com.xh.handwritingtool.bean;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * The tool bar's settings kept for a scene: the selected tool (a pen line type, a shape or the
 * rubber), the pen's line type, the shape, the pen colour and size.
 */
public class HandWritingToolConfig {
    private DrawType selectDrawType;
    private DrawType penDrawType;
    private DrawType graphDrawType;
    private int penColor;
    private float penSize;

    public HandWritingToolConfig(DrawType selectDrawType, DrawType penDrawType, DrawType graphDrawType,
                                 int penColor, float penSize) {
        this.selectDrawType = selectDrawType;
        this.penDrawType = penDrawType;
        this.graphDrawType = graphDrawType;
        this.penColor = penColor;
        this.penSize = penSize;
    }

    public DrawType getSelectDrawType() {
        return selectDrawType;
    }

    public DrawType getPenDrawType() {
        return penDrawType;
    }

    public DrawType getGraphDrawType() {
        return graphDrawType;
    }

    public int getPenColor() {
        return penColor;
    }

    public float getPenSize() {
        return penSize;
    }

    @Override
    public String toString() {
        return "HandWritingToolConfig{" +
                "selectDrawType=" + selectDrawType +
                ", penDrawType=" + penDrawType +
                ", graphDrawType=" + graphDrawType +
                ", penColor=" + penColor +
                ", penSize=" + penSize +
                '}';
    }
}
