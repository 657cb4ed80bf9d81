package com.xh.player.presenter;

import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;

/**
 * Plays a recorded course (an unzipped cwp: its audio, and the handwriting and scrolling made
 * while it was recorded) in a PlayerView. Times are ms into the course.
 */
public interface IPlayerController {
    /** Loads the course unzipped in that folder; the prepare listener hears when it can play. */
    void initCourse(String unZipCwpPath);

    void setPlayerPrepareCallBack(IPlayerPrepareListener listener);

    void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener);

    /** Plays from the beginning. */
    void startPlayer();

    /** Plays from that time. */
    void startPlayer(int progress);

    void pausePlayer();

    /** Pauses at that time, showing the course as it was then. */
    void pausePlayer(int progress);

    void resumePlayer();

    /** Playing speed, 1 for the recorded one. */
    void setSpeed(float speed);

    /** The gain of the sound, 1 (or more) for full. */
    void setVolume(float volume);

    /** Whether the player scrolls its course by touch (false: touches go to the views around). */
    void setScrollEnable(boolean enable);
}
