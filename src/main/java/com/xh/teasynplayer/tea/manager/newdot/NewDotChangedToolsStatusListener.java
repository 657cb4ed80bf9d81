package com.xh.teasynplayer.tea.manager.newdot;

/**
 * Hears what the dot being recorded tells the lesson's tool buttons (through NewDotModuleManager).
 * Each method does nothing here; a listener overrides those it needs.
 */
public abstract class NewDotChangedToolsStatusListener {

    /** All tool buttons on or off. */
    public void setAllBtnEnable(boolean enable) {
    }

    /** Whether the lesson makes its dots in the new way. */
    public void setIsNewDot(boolean isNewDot) {
    }

    /** The tool of that type has started. */
    public void startToolsSuccess(int toolType) {
    }

    /** Whether a tool's view may be shown again (off while a dot is previewed). */
    public void setEnableShowToolsView(boolean enable) {
    }

    /** The dot of that tool type was saved, or left, and its tool closes. */
    public void saveSuccessClose(int toolType) {
    }

    /** The tool's panel was folded away. */
    public void hideView(int toolType) {
    }

    /** The tool's panel is to show again. */
    public void showView(int toolType) {
    }

    public void normalClose(int toolType) {
    }

    public void prepareForceClose(int toolType) {
    }

    /** The file tool opens (the tool that was open has closed). */
    public void enableDoFileBtnOpenStatus() {
    }
}
