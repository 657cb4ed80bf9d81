package com.xh.business_module.synchronous.bean;

/**
 * The teacher opened or closed a section of the fill-in detail: type 1 right, 2 wrong,
 * 3 not submitted.
 */
public class SynCompletionDetailClickBean {
    private boolean show;
    private int type;

    public boolean isShow() {
        return show;
    }

    public int getType() {
        return type;
    }
}
