/*
 * Groups the callback interfaces that a handwriting tool reports user actions through: page
 * turning, clearing all strokes, adding scratch paper, screenshots, taking a photo, cover toggling
 * and recording. Each interface has a single method, so an implementer takes only the events it
 * needs.
 */
package com.xh.handwritingtool.listener;

/**
 * 观察者
 */
public class HandToolObserver {


    /**
     * 翻页
     */
    public interface ITogglePageObserver {
        /**
         * 上一页/下一页
         *
         * @param isNext true-下一页 false-上一页
         */
        void onTogglePage(boolean isNext);
    }

    /**
     * 擦除包括新增的文本
     */
    public interface IClearStrokesObserver {
        /**
         * 一键擦除
         */
        void onClearAll();
    }

    /**
     * 新增草稿纸
     */
    public interface IAddScratchPaperObserver {
        /**
         * 新增草稿纸
         */
        void onScratchClicked(boolean reUse);
    }

    /**
     * 截图
     */
    public interface IScreenshotObserver {
        /**
         * 截图
         */
        void onScreenshotClicked();
    }

    /**
     * 拍照
     */
    public interface ITakePhotoObserver {
        /**
         * 拍照
         */
        void onTakePhotoClicked();
    }

    /**
     * 修改遮挡以及多页
     */
    public interface ICoverObserver {

        void onCoverClicked(boolean isShow);
    }

    /**
     * 录音
     */
    public interface IMicroRecordObserver {
        /**
         * isShowMicroView tells the implementer whether the recording view is to be shown.
         */
        void onMicroRecordClicked(boolean isShowMicroView);
    }
}
