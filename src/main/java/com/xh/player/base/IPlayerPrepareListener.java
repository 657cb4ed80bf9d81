package com.xh.player.base;

/**
 * Hears a course being prepared for playing.
 */
public interface IPlayerPrepareListener {
    void onPrepareStart();

    /** The course can play now. */
    void onPrepareComplete();

    /** The course could not be loaded. */
    default void onPrepareFailed() {
    }
}
