package com.xh.business_module.helper;

/**
 * Whether the teacher's floating buttons take clicks: turned off while a prepared file is being
 * opened, on again when its panel goes or the opening fails.
 */
public class BtnHelper {

    private static final BtnHelper INSTANCE = new BtnHelper();

    private volatile boolean canClick = true;

    public static BtnHelper getInstance() {
        return INSTANCE;
    }

    private BtnHelper() {
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
