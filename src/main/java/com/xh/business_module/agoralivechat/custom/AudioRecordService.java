/*
 * Captures microphone audio inside a bound Android service and passes each read buffer to the
 * listener set on the binder. Binding creates the binder and starts a background thread. The
 * thread reads 16-bit PCM at 16000 Hz into one reused array and forwards it through the binder
 * until onDestroy sets a shared volatile flag, which the thread checks between reads. The thread
 * releases the recorder itself once its loop ends or it throws.
 */
package com.xh.business_module.agoralivechat.custom;

import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

/**
 * 音频采集Service
 */
public class AudioRecordService extends Service {

    private static final String TAG = AudioRecordService.class.getSimpleName();

    /**
     * Created in onBind just before startRecording, so the recording thread normally finds it
     * already set; the thread still checks it for null before each forward.
     */
    private AudioServiceBind mAudioServiceBind;

    private RecordThread thread;
    /**
     * Written by onDestroy on the main thread and read by the recording thread on every loop pass;
     * volatile makes the write visible there, so the loop ends after its current read.
     */
    private volatile boolean stopped;

    /**
     * 音频/视频采集的回调
     */
    public interface OnAudioDataListener{
        /**
         * size is the byte count returned by AudioRecord.read, from zero up to buffer.length. The
         * same array is refilled on the next read, so only its first size bytes are meaningful,
         * and only during this call.
         */
        void onData(int size, byte[] buffer);
    }

    /**
     * 获取音频/视频采集的回调的类
     */
    public class AudioServiceBind extends Binder {

        private OnAudioDataListener onAudioDataListener;

        public AudioRecordService getService() {
            return AudioRecordService.this;
        }

        public void setOnAudioDataListener(OnAudioDataListener onAudioDataListener) {
            this.onAudioDataListener = onAudioDataListener;
        }

        public void putVoiceData(int size, byte[] buffer){
            // Copied to a local so that a setOnAudioDataListener(null) from the main thread,
            // landing between the check and the call, cannot cause a null call on the recording
            // thread.
            OnAudioDataListener onAudioDataListener = this.onAudioDataListener;
            if (onAudioDataListener != null){
                onAudioDataListener.onData(size, buffer);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        mAudioServiceBind = new AudioServiceBind();

        // Capture starts as soon as a client binds, not in onStartCommand, and the thread forwards
        // into the binder created just above.
        startRecording();

        return mAudioServiceBind;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * 开始录音
     */
    private void startRecording(){
        Log.d(TAG, "startRecording: this: " + this + " stopped: " + stopped);

        thread = new RecordThread();
        thread.start();
    }

    /**
     * 结束录音
     */
    private void stopRecording(){
        // Only raises the flag. The thread sees it after its current blocking read returns, then
        // stops and releases the recorder on its own.
        stopped = true;
    }

    @Override
    public void onDestroy() {
        stopRecording();

        Log.d(TAG, "onDestroy: this: " + this + " stopped: " + stopped);
        super.onDestroy();
    }

    /**
     * 数据采集的具体描述
     */
    public class RecordThread extends Thread {
        public static final int DEFAULT_SAMPLE_RATE = 16000;
        public static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
        public static final int DEFAULT_CHANNEL_COUNT = 1;

        private byte[] buffer;
        private AudioRecord audioRecord;

        RecordThread() {
            //计算最小缓冲区
            int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            // Minimum size in bytes for 16 kHz mono 16-bit PCM. The same value sizes both the
            // recorder's internal buffer and the array read into, so each read asks for at most
            // that many bytes.
            int audioBufSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLE_RATE, DEFAULT_CHANNEL_CONFIG, audioFormat);
            //创建AudioRecord对象
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, DEFAULT_SAMPLE_RATE, AudioFormat.CHANNEL_IN_DEFAULT, audioFormat, audioBufSize);
            buffer = new byte[audioBufSize];
        }

        @Override
        public void run() {
            Log.d(TAG, "run: ");

            try {
                audioRecord.startRecording();
                while (!stopped) {
                    // Blocks until audio is available, then returns the number of bytes copied or
                    // a negative AudioRecord error code.
                    int size = audioRecord.read(buffer, 0, buffer.length);
                    // Zero bytes is treated as success and forwarded. A negative value is an error
                    // code: it is logged and the loop ends.
                    if (size >= 0) {
                        if (mAudioServiceBind != null){
                            mAudioServiceBind.putVoiceData(size, buffer);
                        }
                    } else {
                        logRecordError(size);
                        break;
                    }
                }

                // Reached after stopped is set or a read fails. An exception inside the loop releases
                // the recorder in the catch below.
                release();
            } catch (Exception e) {
                e.printStackTrace();
                // On this path the recorder is released without calling stop first.
                audioRecord.release();
            }
        }

        /**
         * 打印录音错误信息
         */
        private void logRecordError(int error){
            // Codes not matched by any case below are logged with this empty message.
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
         * 录音结束后的释放
         */
        private void release(){
            if (audioRecord != null){
                audioRecord.stop();
                audioRecord.release();
                // Clearing the array as well means this thread cannot read again after release.
                buffer = null;
            }
        }
    }
}
