/*
 * Wraps a SoundStreamAudioPlayer for one audio file at a time and reports playback progress in
 * whole seconds to an IPlayerManager.PlayProgressCallBack. initMediaPlayer builds the player. Once
 * the player reports prepared, a progress listener is attached and the player runs on a new thread
 * that replaces any earlier one. The control methods act on whatever player the field holds.
 * setCallBack may come before or after init, since the listener is read on each progress event.
 */
package com.xh.comm;

import android.util.Log;

import com.xh.comm.player.OnProgressChangedListener;
import com.xh.comm.player.PreparedListener;
import com.xh.comm.player.SoundStreamAudioPlayer;
import com.xh.player.audio.IPlayerManager;

import java.io.IOException;

public class AudioPlayerManager {
    /**
     * Tempo and pitch are passed to each new player and nothing here changes them afterwards, so
     * speed changes go through setSpeed.
     */
    private float tempo=1.0f;
    private float pitchSemi=1.0f;
    private SoundStreamAudioPlayer player;
    IPlayerManager.PlayProgressCallBack progressListener;
    /** @return false when the file can't be opened; there is then no player until the next call */
    public boolean initMediaPlayer(String path){
        try {
            // The callbacks read the player field when they run, not when they are created.
            player =new SoundStreamAudioPlayer(0, path, tempo, pitchSemi, null, new PreparedListener() {
                @Override public void onPrepared(long preparedTimeUs) {
                    player.setOnProgressChangedListener(new OnProgressChangedListener() {
                        @Override
                        public void onProgressChanged(int trackNumber, double progress, long playedDurationMs) {
                            if (player == null) return;
                            if (progressListener == null){
                                return;
                            }
                            // The int cast applies before the division, so the value is cut to
                            // whole seconds: 65432 ms gives 65. A progress of exactly 1 also fires
                            // the completion callback.
                            progressListener.onProgressChange((int)playedDurationMs/1000);
                            if (progress == 1){
                                progressListener.onCourseAudioPlayCompleted();
                            }
                        }

                        @Override
                        public void onTrackEnd(int trackNumber) {
                            Log.d("AudioPlayerManager","onTrackEnd="+trackNumber);
                        }

                        @Override
                        public void onExceptionThrown(String message) {
                            Log.d("AudioPlayerManager","onExceptionThrown="+message);
                        }
                    });
                    // Before starting a thread for this player, the thread of a previously
                    // prepared player is interrupted, so only one play thread is tracked. The
                    // callback is told position 0 before playback starts.
                    if (playThread!=null){
                        playThread.interrupt();
                        playThread=null;
                    }
                    if (progressListener!=null){
                        progressListener.onProgressChange(0);
                    }
                    playThread=new Thread(player);
                    playThread.start();
                }
            });
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            player = null;
            return false;
        }
    }

    public void startMediaPlayer(){
        if (player != null){
            player.start();
        }
    }

    public void pauseMediaPlayer(){
        if (player != null && !player.isPaused()){
            player.pause();
        }
    }

    public void stop(){
        try {
            if (player != null){
                player.stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like setSpeed, seekToProgress and the getters below, this needs a player from a successful
     * initMediaPlayer.
     */
    public void releaseMediaPlayer(){
        player.release();
    }

    public void setSpeed(float speed){
        player.setRate(speed);
    }

    /**
     * Multiplies by 1000, the reverse of the division in getCurrentPosition: 90 becomes 90000.
     */
    public void seekToProgress(int seconds){
        player.seekTo(seconds*1000);
    }

    Thread playThread;

    public void setCallBack(IPlayerManager.PlayProgressCallBack progressListener){
        this.progressListener=progressListener;
    }

    public int getDuration() {
        return (int) player.getDuration()/1000;
    }

    public int getCurrentPosition() {
        return (int) player.getPlayedDuration()/1000;
    }

    public void setVolume(float v) {

    }

    public void onDecodeAmrFrame(short[] pcm) {

    }

    public void onDecodeComplete() {

    }
}
