package com.xh.sign.stu.presenter;

import java.io.File;

/**
 * The sign photo: mirrored, converted to webp and uploaded.
 */
public interface IStuTakeCameraPresenter {
    void doConvert2webp(File inputPath);

    void onUpFileSuccess(String url);

    void onUpFileError(String path, int code, String msg);
}
