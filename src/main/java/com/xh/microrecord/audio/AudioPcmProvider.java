/*
 * Serves PCM audio from memory through the same calls as an AudioRecord: a producer hands byte
 * arrays to write, and a consumer pulls them through read into its own buffer. The calls must come
 * in this order: init, then startRecording. Before startRecording, and after stop or release,
 * write drops its data and read returns -1. The lock and condition let read wait until a frame is
 * queued. release queues an empty frame so a waiting reader wakes up and sees the end of the
 * stream.
 */
package com.xh.microrecord.audio;

import android.media.AudioRecord;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPcmProvider implements IAudioProvider {
    /**
     * Volatile because the producer, consumer and release threads read these flags without holding
     * the lock.
     */
    private volatile int state = AudioRecord.STATE_UNINITIALIZED;
    private volatile int recordState = AudioRecord.RECORDSTATE_STOPPED;

    /**
     * Holds at most three frames; offer returns false when it is full, so write silently drops a
     * fourth frame until read takes one.
     */
    private final ArrayBlockingQueue<PcmFrame> arrayBlockingQueue = new ArrayBlockingQueue<>(3);
    private final ReentrantLock reentrantLock = new ReentrantLock();
    private final Condition condition = reentrantLock.newCondition();


    @Override
    public void init(int sampleRateInHz, int chanelCount, int bitDepth, int perBuffSize, int perBuffCount) {
        // All parameters are ignored; only the state changes, so getState reports initialized.
        state = AudioRecord.STATE_INITIALIZED;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void startRecording() {
        // Discards frames left from an earlier session, including an end marker queued by release.
        arrayBlockingQueue.clear();
        recordState = AudioRecord.RECORDSTATE_RECORDING;
    }

    @Override
    public void write(byte[] pcmData) {
        if (recordState != AudioRecord.RECORDSTATE_RECORDING) {
            return;
        }
        try {
            reentrantLock.lockInterruptibly();
            try {
                // A frame keeps a reference to the caller's array, so the caller must not reuse it
                // before it has been read.
                arrayBlockingQueue.offer(new PcmFrame(pcmData));
                condition.signal();
            } finally {
                reentrantLock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int read(byte[] audioData, int offsetInBytes, int sizeInBytes) {
        if (recordState != AudioRecord.RECORDSTATE_RECORDING) {
            return -1;
        }
        try {
            reentrantLock.lockInterruptibly();
            try {
                if (arrayBlockingQueue.isEmpty()) {
                    // Waits at most once; the wait also ends when release queues its end marker.
                    condition.await();
                }
            } finally {
                reentrantLock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Fills the buffer from the head frame onward, e.g. size 1000 with frames of 600 and 600:
        // the first is taken whole (600 bytes), the second gives 400 and stays queued with
        // readPosition 400, and 1000 is returned.
        int bufferPos = 0;
        while (bufferPos < sizeInBytes) {
            // Peek rather than take, so a partly read frame stays at the head for the next call.
            PcmFrame pcmFrame = arrayBlockingQueue.peek();
            if (pcmFrame == null) {
                break;
            } else {
                // an empty frame marks the end of the stream (see release)
                if (pcmFrame.data == null) {
                    // The marker is returned as -1 only when nothing was copied yet; otherwise the
                    // bytes are returned and the marker stays queued for the next call.
                    if (bufferPos == 0) {
                        bufferPos = -1;
                    }
                    break;
                }
                //copy data
                int copyLength = pcmFrame.data.length - pcmFrame.readPosition;
                int bufferWaitLength = sizeInBytes - bufferPos;
                // The frame is removed only when its remaining bytes all fit; otherwise copyLength
                // is cut to the free space.
                if (bufferWaitLength >= copyLength) {
                    try {
                        arrayBlockingQueue.take();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    copyLength = bufferWaitLength;
                }
                System.arraycopy(pcmFrame.data, pcmFrame.readPosition, audioData, bufferPos, copyLength);
                pcmFrame.readPosition += copyLength;
                bufferPos += copyLength;
            }
        }
        return bufferPos;
    }

    @Override
    public void stop() {
        recordState = AudioRecord.RECORDSTATE_STOPPED;
    }

    @Override
    public void release() {
        try {
            reentrantLock.lockInterruptibly();
            try {
                // The empty frame has null data, which read treats as end of stream.
                arrayBlockingQueue.offer(new PcmFrame());
                state = AudioRecord.STATE_UNINITIALIZED;
                recordState = AudioRecord.RECORDSTATE_STOPPED;
                condition.signal();
            } finally {
                reentrantLock.unlock();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * One queued chunk; readPosition counts bytes already handed out, so a chunk can be read
     * across several calls.
     */
    static class PcmFrame {
        private byte[] data;
        private int readPosition;

        public PcmFrame() {

        }

        public PcmFrame(byte[] data) {
            this.data = data;
        }
    }
}
