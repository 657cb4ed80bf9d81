/*
 * Mutable holder for one snapshot of tool settings: the selected tool index, a line DrawType and a
 * graphics DrawType, pen size, a pen colour int and a scratch-paper flag. All six values are
 * supplied together through the constructor and can then be read or replaced one at a time. No
 * value is checked, so nulls, negative indexes and any size pass through unchanged. The toString
 * output lists every field for logging.
 */
package com.xh.handwritingtool.bean;

import com.pelnotor.xh_handwriting.DrawType;

public class HandWritingToolMoreConfig {
    /**
     * Stored as given; nothing here ties it to a range or to a list length.
     */
    private int selectToolIndex;
    /**
     * May be null, since neither the constructor nor the setter checks it.
     */
    private DrawType drawLineType;
    private DrawType drawGraphicsType;
    /**
     * Kept as a raw float with no clamping or unit conversion.
     */
    private float penSize;
    /**
     * Plain int handed back as is by getPenColorRes; the holder never resolves it.
     */
    private int penColorRes;
    /**
     * The getter name repeats "Is" because it is derived from this field name.
     */
    private boolean scratchPaperIsSelect;

    public HandWritingToolMoreConfig(int selectToolIndex,
                                     DrawType drawLineType,
                                     DrawType drawGraphicsType,
                                     float penSize,
                                     int penColorRes,
                                     boolean scratchPaperIsSelect) {
        this.selectToolIndex = selectToolIndex;
        this.drawLineType = drawLineType;
        this.drawGraphicsType = drawGraphicsType;
        this.penSize = penSize;
        this.penColorRes = penColorRes;
        this.scratchPaperIsSelect = scratchPaperIsSelect;
    }

    public int getSelectToolIndex() {
        return selectToolIndex;
    }

    public void setSelectToolIndex(int selectToolIndex) {
        this.selectToolIndex = selectToolIndex;
    }

    public DrawType getDrawLineType() {
        return drawLineType;
    }

    public void setDrawLineType(DrawType drawLineType) {
        this.drawLineType = drawLineType;
    }

    public DrawType getDrawGraphicsType() {
        return drawGraphicsType;
    }

    public void setDrawGraphicsType(DrawType drawGraphicsType) {
        this.drawGraphicsType = drawGraphicsType;
    }

    public float getPenSize() {
        return penSize;
    }

    public void setPenSize(float penSize) {
        this.penSize = penSize;
    }

    public int getPenColorRes() {
        return penColorRes;
    }

    public void setPenColorRes(int penColorRes) {
        this.penColorRes = penColorRes;
    }

    public boolean isScratchPaperIsSelect() {
        return scratchPaperIsSelect;
    }

    public void setScratchPaperIsSelect(boolean scratchPaperIsSelect) {
        this.scratchPaperIsSelect = scratchPaperIsSelect;
    }

    @Override
    public String toString() {
        return "HandWritingToolMoreConfig{" +
                "selectToolIndex=" + selectToolIndex +
                ", drawLineType=" + drawLineType +
                ", drawGraphicsType=" + drawGraphicsType +
                ", penSize=" + penSize +
                ", penColorRes=" + penColorRes +
                ", scratchPaperIsSelect=" + scratchPaperIsSelect +
                '}';
    }
}
