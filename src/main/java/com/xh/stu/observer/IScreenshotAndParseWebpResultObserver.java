package com.xh.stu.observer;

/**
 * The result of saving a view's picture as a webp file, on the main thread.
 */
public interface IScreenshotAndParseWebpResultObserver {

    void onSuccessResult(String imageLocalPath);

    void onFailedResult(String errMsg);
}
