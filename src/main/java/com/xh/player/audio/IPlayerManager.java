package com.xh.player.audio;

/**
 * A player of an audio course.
 */
public interface IPlayerManager {

    /**
     * Progress of the course audio in whole seconds, and its end.
     */
    interface PlayProgressCallBack {
        void onProgressChange(int seconds);

        void onCourseAudioPlayCompleted();
    }
}
