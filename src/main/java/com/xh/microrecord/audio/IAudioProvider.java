package com.xh.microrecord.audio;

/**
 * A PCM source read like an AudioRecord: init, startRecording, read until -1, stop, release.
 * write() feeds it from the capture side.
 */
public interface IAudioProvider {

    void init(int sampleRateInHz, int chanelCount, int bitDepth, int perBuffSize, int perBuffCount);

    int getState();

    void startRecording();

    void write(byte[] pcmData);

    int read(byte[] audioData, int offsetInBytes, int sizeInBytes);

    void stop();

    void release();
}
