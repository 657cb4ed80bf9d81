package com.xh.business_module.livechat.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.xh.business_module.R;
import com.xh.common.log.HLog;

/**
 * The music played, looping, while a sign goes on. The player is made on the first start and
 * kept until destroyVoice(); a device that cannot play it stays silent.
 */
public class PlayMusicManager {
    private static final String TAG = "PlayMusicManager";

    private final Context mContext;
    private MediaPlayer mMediaPlayer;

    public PlayMusicManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Starts the music unless it plays already.
     *
     * @param signType the sign's kind (SceneOption)
     */
    public void startPlayMusic(int signType) {
        try {
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(mContext, R.raw.sign_music);
                if (mMediaPlayer == null) {
                    HLog.d(TAG, "签到音乐无法播放 signType: " + signType);
                    return;
                }
                mMediaPlayer.setLooping(true);
            }
            if (!mMediaPlayer.isPlaying()) {
                mMediaPlayer.start();
            }
        } catch (RuntimeException e) {
            HLog.d(TAG, "签到音乐播放失败: " + e);
        }
    }

    /**
     * Goes on with the music after pauseMusic(), or starts it.
     */
    public void restartMusic(int signType) {
        startPlayMusic(signType);
    }

    public void pauseMusic() {
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (RuntimeException e) {
            HLog.d(TAG, "签到音乐暂停失败: " + e);
        }
    }

    public void destroyVoice() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
