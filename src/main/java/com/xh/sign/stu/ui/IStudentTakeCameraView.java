package com.xh.sign.stu.ui;

/**
 * The photo sign's camera screen.
 */
public interface IStudentTakeCameraView {
    /**
     * The photo is on the file server at url.
     */
    void onUpLoadSuccess(String url);
}
