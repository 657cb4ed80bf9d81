package com.xh.business_module.arouter;

/**
 * The teacher's quick choice view: shown or hidden, and its statistics shown with the right answer
 * or cleared.
 */
public interface OnQuickChoiceViewStatusListener {
    void onViewShow(boolean isShow);

    void onStatisticShow(String answer);

    void onStatisticClear();
}
