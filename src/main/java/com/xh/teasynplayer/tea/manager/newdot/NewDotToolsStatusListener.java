package com.xh.teasynplayer.tea.manager.newdot;

/**
 * Hears what the lesson's tool buttons tell the dot being recorded (through NewDotModuleManager).
 * Each method does nothing here; a listener overrides those it needs.
 */
public abstract class NewDotToolsStatusListener {

    /** A tool button changed: its type and its new status. */
    public void doToolsStatus(int toolType, int status) {
    }

    /** The open tool is to close normally. */
    public void checkNormalClose(int level) {
    }

    /** The file button was pressed. */
    public void fileBtnOpenCheck() {
    }

    /** The tool's panel is to show again. */
    public void showView(int toolType) {
    }
}
