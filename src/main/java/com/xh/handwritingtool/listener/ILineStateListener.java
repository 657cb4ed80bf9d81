package com.xh.handwritingtool.listener;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * Choices of the pen popup (ChoiceLinePopupManager) and its showing or hiding.
 */
public interface ILineStateListener {
    void onPenSizeSelected(float penSize);

    void onPenDrawTypeSelected(DrawType penDrawType);

    void onPenColorSelected(int penColor);

    void onPenPopupWindowShowStateChange(boolean isShow);
}
