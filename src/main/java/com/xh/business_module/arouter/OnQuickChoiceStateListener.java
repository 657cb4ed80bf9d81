package com.xh.business_module.arouter;

/**
 * The teacher's quick choice changed its state: 1 not started, 2 started, 3 started but hidden
 * (the states the floating buttons follow).
 */
public interface OnQuickChoiceStateListener {
    void onStatusChange(int status);
}
