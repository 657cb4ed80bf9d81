/*
 * Decodes one audio file with MediaExtractor and MediaCodec and streams the 16-bit PCM into an
 * AudioTrack inside run(), which owns a single decode loop. Other threads steer that loop only
 * through volatile flags guarded by lock: start/pause, stop and seekTo. Progress, track end and
 * errors go to the listener on the play thread. The constructor prepares everything, run() must
 * then execute on a thread of its own, and release() frees the codec, track and extractor after
 * that thread has ended.
 */
package com.xh.comm.player;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.PlaybackParams;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Plays one audio file at a chosen rate and pitch: the file is decoded to PCM and written to an
 * AudioTrack on the thread that runs this player. It starts paused; start() lets it play.
 */
public class SoundStreamAudioPlayer implements Runnable {

    /**
     * How long each dequeue call waits, 10 ms, so the loop sees stop and seek requests within
     * about that time even when the codec is idle.
     */
    private static final long TIMEOUT_US = 10000;

    private final int trackNumber;
    private final MediaExtractor extractor = new MediaExtractor();
    private final MediaCodec decoder;
    private final AudioTrack audioTrack;
    private final long durationUs;
    private final Object lock = new Object();

    private volatile OnProgressChangedListener onProgressChangedListener;
    /**
     * Starts true so run() blocks in lock.wait() until start() is called.
     */
    private volatile boolean paused = true;
    private volatile boolean stopped;
    private volatile long playedDurationUs;
    /**
     * -1 means no seek is pending; any value >= 0 is a target the loop still has to apply.
     */
    private volatile long seekToUs = -1;
    private volatile Thread playThread;
    private float tempo;
    private float pitch;

    public SoundStreamAudioPlayer(int trackNumber, String path, float tempo, float pitch,
                                  OnProgressChangedListener listener, PreparedListener preparedListener) throws IOException {
        this.trackNumber = trackNumber;
        this.tempo = tempo;
        this.pitch = pitch;
        this.onProgressChangedListener = listener;
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // Takes the first track whose MIME type begins with "audio/" and ignores the rest,
            // such as a video track.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                extractor.release();
                throw new IOException("no audio track in " + path);
            }
            // Zero when the file has no duration; progress then stays 0 until the end-of-stream
            // report.
            durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            int sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            // Only one channel selects mono; every other count is played as stereo.
            int channelMask = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT) == 1
                    ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            audioTrack = new AudioTrack(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build(),
                    new AudioFormat.Builder().setSampleRate(sampleRate).setChannelMask(channelMask)
                            .setEncoding(AudioFormat.ENCODING_PCM_16BIT).build(),
                    AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM, android.media.AudioManager.AUDIO_SESSION_ID_GENERATE);
        } catch (IOException | RuntimeException e) {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
            throw e;
        }
        decoder = codec;
        // Called on the constructing thread with the extractor's first sample time, before run()
        // has started.
        if (preparedListener != null) {
            preparedListener.onPrepared(extractor.getSampleTime());
        }
    }

    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        this.onProgressChangedListener = onProgressChangedListener;
    }

    @Override
    public void run() {
        // If stop() was called before run() started, nothing is started, and no thread is recorded
        // for release() to join.
        synchronized (lock) {
            if (stopped) {
                return;
            }
            playThread = Thread.currentThread();
        }
        try {
            decoder.start();
            applyParams();
            audioTrack.play();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (!stopped) {
                synchronized (lock) {
                    while (paused && !stopped) {
                        lock.wait();
                    }
                }
                if (stopped) {
                    break;
                }
                // The target is read once; the check under the lock clears it only if no newer
                // seekTo arrived meanwhile, so a later request is applied on the next pass.
                long target = seekToUs;
                if (target >= 0) {
                    extractor.seekTo(target, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    // Flushing drops decoded output from before the seek so old audio is not
                    // played after the jump.
                    decoder.flush();
                    synchronized (lock) {
                        if (seekToUs == target) {
                            playedDurationUs = target;
                            seekToUs = -1;
                        }
                    }
                    // Input may have reached end of stream before the seek; feeding has to resume
                    // from the new position.
                    inputDone = false;
                }
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        int size = extractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            // An empty buffer flagged end of stream tells the decoder that no
                            // input is left; its output then carries the same flag.
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer out = decoder.getOutputBuffer(outIndex);
                    byte[] pcm = new byte[info.size];
                    out.position(info.offset);
                    out.get(pcm);
                    decoder.releaseOutputBuffer(outIndex, false);
                    // In stream mode the write blocks until the track has room, which keeps
                    // decoding paced to playback.
                    audioTrack.write(pcm, 0, pcm.length);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        // At the end the played time is set to the full duration and progress 1 is
                        // reported before onTrackEnd, and the loop ends for good.
                        playedDurationUs = durationUs;
                        reportProgress(1);
                        OnProgressChangedListener listener = onProgressChangedListener;
                        if (listener != null) {
                            listener.onTrackEnd(trackNumber);
                        }
                        break;
                    }
                    playedDurationUs = info.presentationTimeUs;
                    // Capped at 0.999 so only the end reports 1; for example 5,000,000 µs of
                    // 10,000,000 gives 0.5, and a timestamp past the duration still gives 0.999.
                    reportProgress(durationUs > 0 ? Math.min((double) playedDurationUs / durationUs, 0.999) : 0);
                }
            }
        } catch (Exception e) {
            // Any failure in the loop ends run() and is reported as the message only.
            OnProgressChangedListener listener = onProgressChangedListener;
            if (listener != null) {
                listener.onExceptionThrown(String.valueOf(e.getMessage()));
            }
        }
    }

    private void reportProgress(double progress) {
        OnProgressChangedListener listener = onProgressChangedListener;
        if (listener != null) {
            listener.onProgressChanged(trackNumber, progress, playedDurationUs / 1000);
        }
    }

    /**
     * setPlaybackParams needs API 23; on older versions the track plays at normal rate and pitch.
     */
    private void applyParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            audioTrack.setPlaybackParams(new PlaybackParams().setSpeed(tempo).setPitch(pitch));
        }
    }

    public void start() {
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    public void pause() {
        // Set without the lock; the loop notices at the top of its next pass and then waits until
        // start().
        paused = true;
    }

    public boolean isPaused() {
        return paused;
    }

    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
        // The track is paused and flushed at once, so sound stops before the loop has left.
        audioTrack.pause();
        audioTrack.flush();
    }

    public void release() {
        stop();
        Thread thread = playThread;
        // Waits for the play thread to end before freeing the codec it uses. An interrupt during
        // the wait is remembered and restored on the caller afterwards.
        if (thread != null && thread != Thread.currentThread()) {
            boolean interrupted = false;
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        audioTrack.release();
        decoder.release();
        extractor.release();
    }

    /**
     * The play rate, 1 for normal speed.
     */
    public void setRate(float rate) {
        tempo = rate;
        // Takes effect on the calling thread right away; the pitch is kept.
        applyParams();
    }

    public void seekTo(long positionMs) {
        synchronized (lock) {
            // Converts milliseconds to microseconds, for example 1500 ms to 1,500,000 µs. The
            // played time is updated at once, so getPlayedDuration shows the target before the
            // loop has sought.
            seekToUs = positionMs * 1000;
            playedDurationUs = seekToUs;
        }
    }

    public long getDuration() {
        return durationUs / 1000;
    }

    public long getPlayedDuration() {
        return playedDurationUs / 1000;
    }
}
