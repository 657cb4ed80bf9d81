package com.xh.comm.player;

/**
 * Progress of a SoundStreamAudioPlayer, called on its play thread.
 */
public interface OnProgressChangedListener {
    /**
     * @param progress the share of the track played, 1 at its end
     */
    void onProgressChanged(int trackNumber, double progress, long playedDurationMs);

    void onTrackEnd(int trackNumber);

    void onExceptionThrown(String message);
}
