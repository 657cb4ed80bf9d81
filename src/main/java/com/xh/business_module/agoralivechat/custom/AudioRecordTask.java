/*
 * Captures microphone audio on a plain worker thread, without a service, and hands each read
 * buffer to the single listener held by the task. start stops any running thread and launches a
 * new one; stop stops the current thread and forgets it. Each RecordThread owns its own stop flag
 * and AudioRecord. Its stop and release methods are synchronized, so a caller's stopRecord and the
 * thread's own release after its loop cannot free the recorder at the same time.
 */
package com.xh.business_module.agoralivechat.custom;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.xh.business_module.agoralivechat.CustomVoiceManager;

import frame.utils.MLog;

public class AudioRecordTask {

    private static String PARENT_TAG = CustomVoiceManager.PARENT_TAG;
    private static final String TAG = AudioRecordTask.class.getSimpleName();

    /**
     * Read afresh by the worker thread for every buffer, so a listener set or cleared later takes
     * effect from the next read.
     */
    private OnAudioDataListener onAudioDataListener;

    private RecordThread thread;

    public void start(){
        MLog.d(PARENT_TAG, TAG, "start: this: " + this);

        // Stopping first keeps two threads from capturing at once. stopRecord releases the old
        // recorder synchronously, so that happens before the new thread builds its own
        // AudioRecord.
        if (thread != null) {
            thread.stopRecord();
        }
        thread = new RecordThread();
        thread.start();
    }

    public void stop(){
        MLog.d(PARENT_TAG, TAG, "stop: this: " + this);

        if (thread != null){
            thread.stopRecord();
            thread = null;
        }
    }

    public void setOnAudioDataListener(OnAudioDataListener onAudioDataListener) {
        this.onAudioDataListener = onAudioDataListener;
    }

    /**
     * 音频/视频采集的回调
     */
    public interface OnAudioDataListener {
        void onData(int size, byte[] buffer);
    }

    public class RecordThread extends Thread {
        public static final int DEFAULT_SAMPLE_RATE = 16000;
        public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        public static final int DEFAULT_CHANNEL_COUNT = 1;

        /**
         * The flag belongs to each thread, so stopping an old thread after start has replaced it
         * leaves the new one running.
         */
        private volatile boolean stopped;
        private byte[] buffer;
        private AudioRecord audioRecord;

        RecordThread() {
            //计算最小缓冲区
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            int audioBufSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, audioFormat);
            //创建AudioRecord对象
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, audioFormat, audioBufSize);
            buffer = new byte[audioBufSize];
        }

        @Override
        public void run() {
            Log.d(TAG, "run: ");

            try {
                // Local copies keep the loop working on the original recorder and array even after
                // release, called from another thread, sets the fields to null.
                AudioRecord audioRecord = this.audioRecord;
                byte[] buffer = this.buffer;

                audioRecord.startRecording();
                while (!isStop()) {
                    int size = audioRecord.read(buffer, 0, buffer.length);
                    if (size >= 0) {
                        OnAudioDataListener listener = onAudioDataListener;
                        if (listener != null) {
                            listener.onData(size, buffer);
                        }
                    } else {
                        logRecordError(size);
                        break;
                    }
                }

                // If stopRecord already released the recorder, this call does nothing because the
                // field is already null.
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 打印录音错误信息
         */
        private void logRecordError(int error){
            String desc = "";
            switch (error) {
                case AudioRecord.ERROR:
                    desc = "generic operation failure";
                    break;
                case AudioRecord.ERROR_BAD_VALUE:
                    desc = "failure due to the use of an invalid value";
                    break;
                case AudioRecord.ERROR_DEAD_OBJECT:
                    desc = "object is no longer valid and needs to be recreated";
                    break;
                case AudioRecord.ERROR_INVALID_OPERATION:
                    desc = "failure due to the improper use of method";
                    break;
            }

            Log.e(TAG, desc);
        }

        /**
         * 结束录音
         */
        public synchronized void stopRecord() {
            Log.d(TAG, "stopRecord: ");

            stopped = true;
            // The flag is only checked between reads, so the next line frees the recorder from the
            // caller's thread without waiting for the loop to finish.
            this.interrupt();
            release();
        }

        /**
         * 录音结束后的释放
         */
        private synchronized void release(){
            Log.d(TAG, "release: audioRecord: " + audioRecord);

            if (audioRecord != null){
                // try/finally makes release run and the fields clear even if stop throws, for
                // example on a recorder that was never initialized.
                try {
                    audioRecord.stop();
                } finally {
                    audioRecord.release();
                    audioRecord = null;
                    buffer = null;
                }
            }
        }

        private synchronized boolean isStop() {
            return stopped;
        }
    }
}
