package com.xh.microrecord.lisener;

/**
 * Hears a micro recording: its length as it records, the microphone's level, and the packing of
 * the finished recording into a cwp file.
 */
public interface MicroRecordListener {
    /** Recorded so far, pauses left out. */
    void onRecordProgress(long millis);

    /** The microphone's level since the last call, 0 to 32767. */
    void onAmplitudeCallback(int amplitude);

    /** Percent of the packing done. */
    void onPackageCourseProgress(int progress);

    void onPackageCourseStart();

    /**
     * @param path          the cwp file
     * @param thumbnailPath the picture of the screen at the end
     * @param totalDuration the recording's length in ms
     */
    void onPackageCourseComplete(String path, String thumbnailPath, long totalDuration);

    /** The packing failed (e.g. the disk is full); the recording is dropped. */
    void onPackageCourseFailed(String msg);
}
