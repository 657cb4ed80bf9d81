package com.xh.business_module.synchronous.bean;

/**
 * The teacher chose a bar of the choice question's chart: its index (-1: none) and whether the
 * chart shows that choice.
 */
public class SynChoiceChartClickBean {
    private int selectIndex;
    private boolean switchChoice;

    public int getSelectIndex() {
        return selectIndex;
    }

    public boolean isSwitchChoice() {
        return switchChoice;
    }
}
