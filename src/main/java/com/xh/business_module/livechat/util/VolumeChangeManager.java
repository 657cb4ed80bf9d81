/*
 * Wraps the system AudioManager for two streams, music and voice call, and turns system broadcasts
 * into calls on one listener. The getters read the current value from AudioManager on each call.
 * The setters apply the flags fixed in the constructor. The receiver looks up mListener on every
 * broadcast, so a listener can be set, replaced or cleared while it stays registered. mRegistered
 * pairs registerReceiver with unRegisterReceiver, so a second register, or an unregister with
 * nothing registered, does nothing.
 */
package com.xh.business_module.livechat.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * The device's media and call volumes: reads and sets them and, once registered, tells its
 * listener when one of them changes or a headset is plugged in or out.
 */
public class VolumeChangeManager {
    /**
     * This broadcast is sent for a change on any stream; the extra named below says which stream
     * changed.
     */
    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";
    private static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

    private final Context mContext;
    private final AudioManager mAudioManager;
    private final int mFlags;
    private VolumeChangeListener mListener;
    private boolean mRegistered;

    public interface VolumeChangeListener {
        /**
         * @param state 1 a headset is plugged in, 0 not
         */
        void headSetChanged(int state);

        void onCallVolumeChanged(int volume);

        void onVolumeChanged(int volume);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The listener is read once, so both branches use the same one; with no listener the
            // broadcast is dropped.
            VolumeChangeListener listener = mListener;
            if (listener == null) {
                return;
            }
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                // If the "state" extra is missing, it defaults to 0 and is reported as unplugged.
                listener.headSetChanged(intent.getIntExtra("state", 0));
            } else if (VOLUME_CHANGED_ACTION.equals(intent.getAction())) {
                // The -1 default matches neither stream, so broadcasts for other streams, or
                // without the extra, are ignored. The volume is read again from AudioManager
                // rather than taken from the intent.
                int stream = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                if (stream == AudioManager.STREAM_MUSIC) {
                    listener.onVolumeChanged(getCurrentVolume(false));
                } else if (stream == AudioManager.STREAM_VOICE_CALL) {
                    listener.onCallVolumeChanged(getCallCurrentVolume());
                }
            }
        }
    };

    /**
     * @param showUi show the system's volume panel when a volume is set
     */
    public VolumeChangeManager(Context context, boolean showUi) {
        // The application context is used for both registering and unregistering, so the receiver
        // is not tied to whichever context the caller passed.
        mContext = context.getApplicationContext();
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The same flags go to both setters: the volume panel shows for media and call changes
        // alike, or for neither.
        mFlags = showUi ? AudioManager.FLAG_SHOW_UI : 0;
    }

    public void setVolumeChangeListener(VolumeChangeListener listener) {
        mListener = listener;
    }

    public void registerReceiver() {
        if (mRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter(VOLUME_CHANGED_ACTION);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered with no handler, so onReceive runs on the main thread.
        mContext.registerReceiver(mReceiver, filter);
        mRegistered = true;
    }

    public void unRegisterReceiver() {
        if (mRegistered) {
            mContext.unregisterReceiver(mReceiver);
            mRegistered = false;
        }
    }

    public int getMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @param isCall the call volume rather than the media one
     */
    public int getCurrentVolume(boolean isCall) {
        return mAudioManager.getStreamVolume(isCall ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
    }

    public void setVolumeValue(int volume) {
        // The value is in the stream's own steps, from 0 to getMaxVolume().
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, mFlags);
    }

    public int getCallMaxVolume() {
        return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getCallCurrentVolume() {
        return getCurrentVolume(true);
    }

    public void setCallVolume(int volume) {
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, mFlags);
    }
}
