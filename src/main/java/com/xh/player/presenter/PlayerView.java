/*
 * Plays a recorded course inside a scroll view that wraps a handwriting view with touch disabled,
 * so only the recording changes the handwriting. The inner controller owns the MediaPlayer; when a
 * course is loaded it reads the course description and prepares the audio asynchronously, and its
 * play, pause and seek calls only act once preparation has finished. While the audio plays, a
 * runnable on the main thread polls the audio position every 100 ms and redraws the strokes and
 * scroll recorded at or before that time. The same redraw reports the position to the progress
 * listener.
 */
package com.xh.player.presenter;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.xh.common.log.HLog;
import com.xh.player.base.IPlayerPrepareListener;
import com.xh.player.base.IPlayerProgressChangeListener;
import com.xh.player.util.CwpCourse;
import com.xh.player.widget.MakerHandWritingView;

import java.io.File;
import java.io.IOException;

/**
 * Shows a recorded course: its sound plays with Android's MediaPlayer, and the handwriting and
 * scrolling recorded with it are shown at the times they were made. Its controller runs it.
 */
public class PlayerView extends FrameLayout {

    private static final String TAG = "PlayerView";
    /**
     * Polling interval of the progress loop, so the handwriting and progress updates lag the audio
     * by at most about this much.
     */
    private static final long PROGRESS_MS = 100;

    private final ScrollView mScrollView;
    private final MakerHandWritingView mHandWritingView;
    /**
     * Main-looper handler that runs the progress loop, so every redraw of the views happens on the
     * UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Controller mController = new Controller();

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScrollView = new ScrollView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // When scrolling is off, both overrides return false, so the scroll view neither
                // steals nor consumes the gesture and it goes on to the views around the player.
                return mController.mScrollEnable && super.onInterceptTouchEvent(ev);
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return mController.mScrollEnable && super.onTouchEvent(ev);
            }
        };
        mHandWritingView = new MakerHandWritingView(context, null);
        mHandWritingView.setTouchEnable(false);
        mScrollView.addView(mHandWritingView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Stretches the handwriting view to at least the scroll view's height when its content is
        // shorter.
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IPlayerController getPlayerController() {
        return mController;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling and frees the MediaPlayer when the view leaves the window; after this,
        // play and pause calls do nothing until initCourse runs again.
        mController.release();
    }

    private class Controller implements IPlayerController {
        private MediaPlayer mMediaPlayer;
        private CwpCourse mCourse;
        /**
         * Set only by the prepared callback and cleared by release; every playback call checks it,
         * because MediaPlayer must not be started or sought before preparation finishes.
         */
        private boolean mPrepared;
        private float mSpeed = 1f;
        private boolean mScrollEnable = true;
        /**
         * Last stroke string given to the handwriting view, so showAt can skip restoring identical
         * strokes on each tick.
         */
        private String mShownStrokes = "";
        private IPlayerPrepareListener mPrepareListener;
        private IPlayerProgressChangeListener mProgressListener;

        private final Runnable mProgressRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer != null && mPrepared) {
                    showAt(mMediaPlayer.getCurrentPosition());
                    // Reschedules itself only while the audio is playing, so the loop ends by
                    // itself after a pause or completion once it has drawn the final position.
                    if (mMediaPlayer.isPlaying()) {
                        mHandler.postDelayed(this, PROGRESS_MS);
                    }
                }
            }
        };

        @Override
        public void initCourse(String unZipCwpPath) {
            // Frees any previous player first, so loading a second course never leaves two players
            // or two polling loops running.
            release();
            if (mPrepareListener != null) {
                mPrepareListener.onPrepareStart();
            }
            try {
                mCourse = CwpCourse.read(new File(unZipCwpPath, CwpCourse.COURSE));
                mMediaPlayer = new MediaPlayer();
                mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build());
                mMediaPlayer.setOnPreparedListener(mp -> {
                    mPrepared = true;
                    // Draws the state at time 0 as soon as the audio is ready, before anything
                    // plays.
                    showAt(0);
                    if (mPrepareListener != null) {
                        mPrepareListener.onPrepareComplete();
                    }
                });
                mMediaPlayer.setOnCompletionListener(mp -> {
                    mHandler.removeCallbacks(mProgressRunnable);
                    // Uses the later of the recorded length and the audio length, so events
                    // recorded after the audio ends still get drawn at the end.
                    showAt((int) Math.max(mCourse.duration, mp.getDuration()));
                    if (mProgressListener != null) {
                        mProgressListener.onPlayComplete();
                    }
                });
                mMediaPlayer.setDataSource(new File(unZipCwpPath, CwpCourse.AUDIO).getAbsolutePath());
                mMediaPlayer.prepareAsync();
            } catch (IOException | RuntimeException e) {
                HLog.d(TAG, "课程加载失败 " + unZipCwpPath + ": " + e);
                release();
                if (mPrepareListener != null) {
                    mPrepareListener.onPrepareFailed();
                }
            }
        }

        @Override
        public void setPlayerPrepareCallBack(IPlayerPrepareListener listener) {
            mPrepareListener = listener;
        }

        @Override
        public void setPlayerProgressChangeCallBack(IPlayerProgressChangeListener listener) {
            mProgressListener = listener;
        }

        @Override
        public void startPlayer() {
            startPlayer(0);
        }

        @Override
        public void startPlayer(int progress) {
            if (mMediaPlayer == null || !mPrepared) {
                return;
            }
            // Seeks first and then starts, so playback begins at the requested millisecond;
            // startPlayer() is the case progress 0.
            mMediaPlayer.seekTo(progress);
            play();
        }

        @Override
        public void pausePlayer() {
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
            mHandler.removeCallbacks(mProgressRunnable);
        }

        @Override
        public void pausePlayer(int progress) {
            pausePlayer();
            if (mMediaPlayer != null && mPrepared) {
                mMediaPlayer.seekTo(progress);
                // The polling loop has just been removed, so the paused position is drawn here
                // directly.
                showAt(progress);
            }
        }

        @Override
        public void resumePlayer() {
            if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
                play();
            }
        }

        private void play() {
            mMediaPlayer.start();
            applySpeed();
            // Removes any pending run before posting, so repeated starts or resumes never run two
            // polling loops at once.
            mHandler.removeCallbacks(mProgressRunnable);
            mHandler.post(mProgressRunnable);
        }

        @Override
        public void setSpeed(float speed) {
            // Stored even while paused; play applies it on the next start or resume.
            mSpeed = speed;
            if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
                applySpeed();
            }
        }

        /** Only while playing: a speed set on a paused player would start it. */
        private void applySpeed() {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
        }

        @Override
        public void setVolume(float volume) {
            if (mMediaPlayer != null) {
                // MediaPlayer gains run from 0 to 1, so larger values are capped: 1.5 becomes 1.
                float gain = Math.min(volume, 1f);
                mMediaPlayer.setVolume(gain, gain);
            }
        }

        @Override
        public void setScrollEnable(boolean enable) {
            mScrollEnable = enable;
        }

        /** The handwriting and the scrolling as they were at that time. */
        private void showAt(int progress) {
            String strokes = "";
            int scrollX = 0;
            int scrollY = 0;
            if (mCourse != null) {
                // Walks the events in list order and stops at the first one later than progress,
                // so the last strokes event and the last scroll event at or before that time win.
                // Example: strokes "a" at 0, a scroll to (0,300) at 500 and strokes "b" at 1200
                // give "a" and (0,300) at progress 1000. With no course or no earlier events, the
                // view shows "" and scrolls to (0,0).
                for (CwpCourse.Event event : mCourse.events) {
                    if (event.time > progress) {
                        break;
                    }
                    if (event.type == CwpCourse.EVENT_STROKES) {
                        strokes = event.strokes;
                    } else if (event.type == CwpCourse.EVENT_SCROLL) {
                        scrollX = event.scrollX;
                        scrollY = event.scrollY;
                    }
                }
            }
            if (!strokes.equals(mShownStrokes)) {
                mShownStrokes = strokes;
                // Restoring redraws the whole handwriting, so it happens only when the strokes
                // differ from what is already shown.
                mHandWritingView.restoreToImage(strokes);
            }
            mScrollView.scrollTo(scrollX, scrollY);
            if (mProgressListener != null) {
                mProgressListener.onProgressChange(progress);
            }
        }

        private void release() {
            mHandler.removeCallbacks(mProgressRunnable);
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            // mCourse and mShownStrokes are kept; only the player state is reset.
            mPrepared = false;
        }
    }
}
