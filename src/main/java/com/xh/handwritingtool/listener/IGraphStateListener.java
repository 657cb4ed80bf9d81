package com.xh.handwritingtool.listener;

import com.pelnotor.xh_handwriting.DrawType;

/**
 * The shape chosen in the shape popup (ChoiceGraphPopupManager) and its showing or hiding.
 */
public interface IGraphStateListener {
    void onGraphDrawTypeSelected(DrawType drawType);

    void onGraphPopupWindowShowStateChange(boolean isShow);
}
