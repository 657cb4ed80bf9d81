/*
 * Plays one audio file through an Android MediaPlayer and reports playback progress to a
 * PreviewObserver. initPlayer releases any previous player, then builds and synchronously prepares
 * a new one for playAudioPath. startPlayer seeks, starts playback and runs a SendPlayProgress loop
 * on a fresh single-thread executor; that loop reports position about every 16 ms. pausePlayer and
 * stopPlay end the loop by clearing mIsRunning and shutting the executor down. playingStatusLock
 * guards mMediaPlayer between callers, the progress thread and the completion callback, and
 * initPlayer must run before startPlayer or startPlayer reports an error.
 */
package com.xh.tea.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.SystemClock;

import com.xh.common.log.HLog;
import com.xh.common.util.ViewHandler;

import frame.utils.FileUtil;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <pre>
 *      describe:播放管理器
 * </pre>
 */
public class MediaPlayerManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = MediaPlayerManager.class.getSimpleName();
    private static final int MIC_PARAM = 1000000;
    private static final int SPACE_TIME = 16;
    /** 播放锁 */
    private final Object playingStatusLock = new Object();
    /** 发送播放进度线程 */
    private SendPlayProgress mSendPlayProgressRunnable;
    /** MediaPlayer */
    private MediaPlayer mMediaPlayer;
    /** 发送播放进度线程池 */
    private ExecutorService mExecutorService;
    /** 是否正在运行 */
    private boolean mIsRunning;

    /** 已选择音频文件路径 */
    private String playAudioPath;

    private PreviewObserver mPreviewObserver;

    public MediaPlayerManager(String playAudioPath, PreviewObserver observer) {
        HLog.d(TAG, "MediaPlayerManager: 初始化设置 playAudioPath=" + this.playAudioPath);
        // One SendPlayProgress instance is reused by every executor that startPlayer creates; its
        // loop is governed only by the shared mIsRunning flag and the player state.
        mSendPlayProgressRunnable = new SendPlayProgress();
        this.playAudioPath = playAudioPath;
        mPreviewObserver = observer;
    }

    public void setAudioPath(String audioPath) {
        HLog.d(TAG, "setAudioPath: 中途设置 playAudioPath=" + playAudioPath);
        playAudioPath = audioPath;
    }

    public void initPlayer() {
        synchronized (playingStatusLock) {
            // Releasing the old player first means each call replaces it, so at most one
            // MediaPlayer is held at a time.
            stopPlay();

            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setScreenOnWhilePlaying(false);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnErrorListener(this);
            //设置输出流类型
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            HLog.d(TAG, "initPlayer playAudioPath = " + playAudioPath);
            // If the file is missing, the new player keeps no data source and is never prepared,
            // so a later startPlayer cannot play it.
            if (FileUtil.isFileExist(playAudioPath)) {
                try {
                    //设置数据源
                    mMediaPlayer.setDataSource(playAudioPath);
                    //同步准备
                    mMediaPlayer.prepare();
                    // 默认不循环播放
                    mMediaPlayer.setLooping(false);
                } catch (IOException e) {
                    // A failed setDataSource or prepare is only logged, leaving the player
                    // unprepared.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes no lock itself; initPlayer, startPlayer and pausePlayer call it while already holding
     * playingStatusLock.
     */
    public void stopPlay() {
        try {
            if (mMediaPlayer != null) {
                // Clearing the flag before shutdownNow makes the progress loop leave at its next
                // check, even while it is inside SystemClock.sleep, which ignores interrupts.
                mIsRunning = false;
                if (mExecutorService != null) {
                    mExecutorService.shutdownNow();
                }
                mMediaPlayer.stop();
                mMediaPlayer.reset();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } finally {
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    /**
     * 开始播放录音
     */
    public void startPlayer(int seekToPosition) {
        synchronized (playingStatusLock) {
            try {
                if (mMediaPlayer == null) {
                    throw new IllegalStateException("player released");
                }
                // The position is in milliseconds, as MediaPlayer.seekTo(int) expects.
                mMediaPlayer.seekTo(seekToPosition);
                mMediaPlayer.start();
                mMediaPlayer.setVolume(1F, 1F);
                // Shutting down any earlier executor before creating a new one leaves a single
                // progress loop per manager.
                if (mExecutorService != null) {
                    mExecutorService.shutdownNow();
                }
                mExecutorService = Executors.newSingleThreadExecutor();
                // The flag must be set before execute, or the loop would exit on its first check.
                mIsRunning = true;
                mExecutorService.execute(mSendPlayProgressRunnable);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                HLog.d(TAG, "startPlayer: 播放失败=" + e.getMessage());
                stopPlay();
                ViewHandler.runOnMain(() -> mPreviewObserver.onStopByError(playAudioPath));
            }
        }
    }

    public void pausePlayer() {
        synchronized (playingStatusLock) {
            try {
                if (mMediaPlayer != null) {
                    mIsRunning = false;
                    if (mExecutorService != null) {
                        mExecutorService.shutdownNow();
                    }
                    // pause is only called while playing, because pausing a stopped or prepared
                    // player is an invalid MediaPlayer state.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
                stopPlay();
            }
        }
    }

    /**
     * 播放过程中发送播放进度
     */
    private class SendPlayProgress implements Runnable {

        @Override
        public void run() {
            // Ends when mIsRunning is cleared, or by return once the player is gone or no longer
            // playing.
            while (mIsRunning) {
                try {
                    long beginRecordMicroTime = System.nanoTime();
                    synchronized (playingStatusLock) {
                        if (mMediaPlayer != null && (mMediaPlayer == null || mMediaPlayer.isPlaying())) {
                            int progress = getCurrentMediaPlayerProgress();
                            // Fraction played, for example 1500 ms of a 6000 ms file gives 0.25.
                            float percent = (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration();
                            // 高频率刷新，渲染UI线程
                            mPreviewObserver.onPreviewDataChanged(playAudioPath, progress, percent);
                        } else {
                            return;
                        }
                    }
                    // 如果小于每帧的时间，则等一下
                    long costTimeMicroSecond = (long) ((System.nanoTime() - beginRecordMicroTime) / MIC_PARAM);
                    int spaceTime = (int) (SPACE_TIME - costTimeMicroSecond);
                    if (spaceTime > 0) {
                        SystemClock.sleep(spaceTime);
                    }
                } catch (Exception e) {
                    // Any failure in a tick stops the loop for good, until the next startPlayer.
                    mIsRunning = false;
                    if (mExecutorService != null) {
                        mExecutorService.shutdownNow();
                    }
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 播放完成
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Sends a final update with percent 1 before the completion callback, then rewinds to 0 so
        // a later startPlayer can replay the file.
        synchronized (playingStatusLock) {
            if (mPreviewObserver != null) {
                mPreviewObserver.onPreviewDataChanged(playAudioPath, getCurrentMediaPlayerProgress(), 1);
                mPreviewObserver.onPreviewComplete(playAudioPath);
                mMediaPlayer.seekTo(0);
            }
        }
    }

    /**
     * 播放器当前播放进度
     */
    public int getCurrentMediaPlayerProgress() {
        try {
            // Also called by SendPlayProgress and onCompletion while they hold this lock; Java
            // monitors are reentrant, so this does not block.
            synchronized (playingStatusLock) {
                return mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getMediaPlayerDuration() {
        synchronized (playingStatusLock) {
            return mMediaPlayer == null ? 0 : mMediaPlayer.getDuration();
        }
    }

    /**
     * 播放出现错误
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        HLog.d(TAG, "onError: what=" + what + " extra=" + extra);
        // The player is released before the observer is told, and the notification is posted to
        // the main thread.
        stopPlay();
        ViewHandler.runOnMain(() -> {
            if (mPreviewObserver != null) {
                mPreviewObserver.onStopByError(playAudioPath);
            }
        });

        return false;
    }

    /**
     * 设置音量
     *
     * @param mute 是否静音
     */
    public void setVolume(boolean mute) {
        try {
            // Only applied while playing; startPlayer also resets volume to full on every start,
            // which undoes an earlier mute.
            if (this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                if (mute) {
                    this.mMediaPlayer.setVolume(0, 0);
                } else {
                    this.mMediaPlayer.setVolume(1, 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changePlayerSpeed(float speed) {
        // setPlaybackParams needs API 23; on older devices the speed request is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
                } else {
                    // Setting a speed on a player that is not playing starts it, so pause()
                    // follows to keep it stopped.
                    mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(speed));
                    mMediaPlayer.pause();
                }
            }
        }
    }

    /**
     * onPreviewDataChanged runs on the progress thread or in onCompletion, while onStopByError is
     * posted to the main thread.
     */
    public interface PreviewObserver {
        void onPreviewDataChanged(String path, int progress, float percent);

        void onPreviewComplete(String path);

        void onStopByError(String path);
    }
}
