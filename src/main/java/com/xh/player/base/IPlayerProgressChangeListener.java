package com.xh.player.base;

/**
 * Hears a course playing: where it is (ms) as it goes, and its end.
 */
public interface IPlayerProgressChangeListener {
    void onProgressChange(int progress);

    void onPlayComplete();
}
