package com.xh.handwritingtool.listener;

/**
 * The rubber's clear-all popup (ChoiceRubberClearAllPopupManager): clear all, and its showing or
 * hiding.
 */
public interface IRubberStateListener {
    void onClearAll();

    void onRubberPopupWindowShowStateChange(boolean isShow);
}
