package com.xh.handwritingtool.bean;

/**
 * A button of the tool bar's other-tool list: its tool type, icon, whether it is selected and
 * whether it can be clicked.
 */
public class OtherToolViewParameterBean {
    private final int toolType;
    private final int drawableRes;
    private boolean select;
    private boolean clickEnable;

    public OtherToolViewParameterBean(int toolType, int drawableRes, boolean select, boolean clickEnable) {
        this.toolType = toolType;
        this.drawableRes = drawableRes;
        this.select = select;
        this.clickEnable = clickEnable;
    }

    public int getToolType() {
        return toolType;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }
}
