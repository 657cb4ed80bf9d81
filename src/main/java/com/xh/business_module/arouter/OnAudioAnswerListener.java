package com.xh.business_module.arouter;

/**
 * Hears the audio answer's status: 1 not started, 2 started, 3 started with its panel hidden.
 */
public interface OnAudioAnswerListener {

    void onStatusChange(int status);

    void isShowBtn(boolean isShow);
}
