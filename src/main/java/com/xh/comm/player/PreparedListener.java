package com.xh.comm.player;

/**
 * Told once a SoundStreamAudioPlayer has opened its file and can run.
 */
public interface PreparedListener {
    /**
     * @param preparedTimeUs the position playback is prepared from, in microseconds
     */
    void onPrepared(long preparedTimeUs);
}
