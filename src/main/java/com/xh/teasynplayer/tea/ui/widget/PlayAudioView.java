/*
 * Plays one clip with a MediaPlayer made afresh on each play(), in a row built in code: a
 * play/pause button, a weighted progress bar and the time played. Preparation is asynchronous;
 * only the prepared callback starts playback, sets the bar's maximum to the duration and begins a
 * refresh loop on the main thread. mPrepared guards the player queries and the button until then.
 * clear() releases the player and stops the loop, and play() calls it first, so at most one player
 * exists per view.
 */
package com.xh.teasynplayer.tea.ui.widget;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xh.common.log.HLog;
import com.xh.common.util.TimeUtil;
import com.xh.teasynplayer_module.R;

import java.io.IOException;

/**
 * Plays one audio clip (a narrator clip) with Android's MediaPlayer: a play/pause button, the
 * progress and the time played. The listener hears when the clip has played to its end.
 */
public class PlayAudioView extends LinearLayout {

    private static final String TAG = "PlayAudioView";
    /**
     * Interval in milliseconds between progress refreshes while playing.
     */
    private static final long PROGRESS_MS = 200;

    private final ImageView mPlayIv;
    private final ProgressBar mProgressBar;
    private final TextView mTimeTv;
    /**
     * Bound to the main looper so the progress runnable can touch the views.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private String mAudioPath;
    private boolean mPrepared;
    private PlayStateListener mPlayStateListener;

    private final Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable posts itself again only while playing, so a pause or completion ends
            // the loop; togglePause posts it again on resume.
            showProgress();
            if (isPlay()) {
                mHandler.postDelayed(this, PROGRESS_MS);
            }
        }
    };

    public PlayAudioView(Context context) {
        this(context, null);
    }

    public PlayAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 24 dp in pixels, truncated, e.g. density 3 gives 72 px for the button and 24 px margins
        // around the bar.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        mPlayIv = new ImageView(context);
        mPlayIv.setImageResource(R.drawable.player_play_icon);
        addView(mPlayIv, new LayoutParams(size, size));
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // Zero width with weight 1 lets the bar take the space left between the button and the
        // time.
        LayoutParams barParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        barParams.leftMargin = size / 3;
        barParams.rightMargin = size / 3;
        addView(mProgressBar, barParams);
        mTimeTv = new TextView(context);
        mTimeTv.setTextColor(0xFFFFFFFF);
        mTimeTv.setText(TimeUtil.getGapTime(0));
        addView(mTimeTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPlayIv.setOnClickListener(v -> togglePause());
    }

    /** A file path or a URL. */
    public void setAudioPath(String audioPath) {
        mAudioPath = audioPath;
    }

    public void setPlayStateListener(PlayStateListener playStateListener) {
        mPlayStateListener = playStateListener;
    }

    /** Starts the clip from its beginning once it is prepared. */
    public void play() {
        clear();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
        mMediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            // Duration and position are both in milliseconds, so a position can be set directly as
            // the bar's progress.
            mProgressBar.setMax(mp.getDuration());
            mp.start();
            mPlayIv.setImageResource(R.drawable.player_pause_icon);
            mHandler.post(mProgressRunnable);
        });
        mMediaPlayer.setOnCompletionListener(mp -> {
            // A last refresh shows the final position after the loop stops.
            showProgress();
            mPlayIv.setImageResource(R.drawable.player_play_icon);
            mHandler.removeCallbacks(mProgressRunnable);
            if (mPlayStateListener != null) {
                mPlayStateListener.onPlayComplete();
            }
        });
        // Returning false makes MediaPlayer go on to call the completion listener, so an error
        // also resets the button and reaches onPlayComplete.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            HLog.d(TAG, "播放失败 " + mAudioPath + " what: " + what + " extra: " + extra);
            return false;
        });
        try {
            // A failure here is only logged; the player stays unprepared, so the button and the
            // queries do nothing.
            mMediaPlayer.setDataSource(mAudioPath);
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            HLog.d(TAG, "播放失败 " + mAudioPath + ": " + e);
        }
    }

    private void togglePause() {
        // Taps before the clip is prepared are ignored.
        if (mMediaPlayer == null || !mPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            mPlayIv.setImageResource(R.drawable.player_play_icon);
        } else {
            mMediaPlayer.start();
            mPlayIv.setImageResource(R.drawable.player_pause_icon);
            mHandler.post(mProgressRunnable);
        }
    }

    private void showProgress() {
        int progress = getCurrentProgress();
        mProgressBar.setProgress(progress);
        mTimeTv.setText(TimeUtil.getGapTime(progress));
    }

    /** Stops the clip and lets the player go. */
    public void clear() {
        mHandler.removeCallbacks(mProgressRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Reset so later queries return 0 or false until a new player is prepared.
        mPrepared = false;
    }

    /** Where the clip is (ms). */
    public int getCurrentProgress() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlay() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    /** A time (ms) as the bubble shows it, mm:ss. */
    public String getTime(int millis) {
        return TimeUtil.getGapTime(millis);
    }

    public interface PlayStateListener {
        void onPlayComplete();
    }
}
