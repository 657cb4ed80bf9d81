package com.xh.business_module.desktophelper;

/**
 * What kind of task a desktop task is.
 */
public class DeskTopTaskHelper {
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_VIDEO = 10;
    private static final int TYPE_WORD = 11;
    private static final int TYPE_SIGN = 13;
    private static final int TYPE_PDF = 14;

    /**
     * Whether the students answer the task: every task but the files shown to them (image,
     * micro-lesson video, Word, PDF) and the sign.
     */
    public static boolean isSubject(int taskType) {
        switch (taskType) {
            case TYPE_IMAGE:
            case TYPE_VIDEO:
            case TYPE_WORD:
            case TYPE_SIGN:
            case TYPE_PDF:
                return false;
            default:
                return true;
        }
    }
}
