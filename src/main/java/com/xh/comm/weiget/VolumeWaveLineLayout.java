/*
 * Draws ten bars of rising height and lights, from the left, a number of them proportional to the
 * volume over VolumeChangeManager's maximum; when inactive, every bar is grey. Bars get a
 * colourable background only in setProgressDrawable(), so nothing is painted before that call.
 * addAudioVolumeListener() installs the listener and sets mListening. The receiver is registered
 * then if the view is attached, otherwise on attach, and it is unregistered on every detach.
 */
package com.xh.comm.weiget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.xh.business_module.livechat.util.VolumeChangeManager;
import com.xh.common.util.Utils;

/**
 * A row of bars showing the device's media volume (how loud the sign music plays): as many bars
 * lit as the volume's share of the maximum. Once addAudioVolumeListener() ran it follows the
 * volume while attached. setVolumeState(false) greys it out.
 */
public class VolumeWaveLineLayout extends LinearLayout {
    private static final int BAR_COUNT = 10;
    private static final int COLOR_ON = 0xff22a565;
    private static final int COLOR_OFF = 0xffd8d8d8;

    private final VolumeChangeManager mVolumeChangeManager;
    private boolean mActive = true;
    private boolean mListening;
    private int mLevel;

    public VolumeWaveLineLayout(Context context) {
        this(context, null);
    }

    public VolumeWaveLineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mVolumeChangeManager = new VolumeChangeManager(context, false);
        int width = Utils.getPixelsFromDp(3);
        int margin = Utils.getPixelsFromDp(2);
        for (int i = 0; i < BAR_COUNT; i++) {
            View bar = new View(context);
            // Heights cycle 6, 10, 14, 18, 22 dp by i % 5, so the ten bars form two identical
            // rising ramps.
            LayoutParams params = new LayoutParams(width, Utils.getPixelsFromDp(6 + (i % 5) * 4));
            params.setMargins(margin, 0, margin, 0);
            addView(bar, params);
        }
    }

    /**
     * Gives the bars their rounded shape.
     */
    public void setProgressDrawable() {
        for (int i = 0; i < getChildCount(); i++) {
            // Each bar gets its own drawable so its colour can be set separately; showLevel() then
            // paints the current level right away.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(Utils.getPixelsFromDp(2));
            getChildAt(i).setBackground(drawable);
        }
        showLevel();
    }

    public void setVolumeState(boolean active) {
        // Going inactive only changes the colours and keeps mLevel, so turning active again
        // restores the same lit bars.
        mActive = active;
        showLevel();
    }

    /**
     * Follows the media volume from now on.
     */
    public void addAudioVolumeListener() {
        // Set before registering so that a later onAttachedToWindow() also registers the receiver.
        mListening = true;
        mVolumeChangeManager.setVolumeChangeListener(new VolumeChangeManager.VolumeChangeListener() {
            @Override
            public void headSetChanged(int state) {
            }

            @Override
            public void onCallVolumeChanged(int volume) {
            }

            @Override
            public void onVolumeChanged(int volume) {
                setLevel(volume);
            }
        });
        // When the view is not attached yet, registration waits for onAttachedToWindow().
        if (isAttachedToWindow()) {
            mVolumeChangeManager.registerReceiver();
        }
        // Shows the current volume at once instead of waiting for the first change.
        setLevel(mVolumeChangeManager.getCurrentVolume(false));
    }

    private void setLevel(int volume) {
        int max = mVolumeChangeManager.getMaxVolume();
        // Rounds the share to whole bars: volume 7 of max 15 gives 10 * 7 / 15 = 4.67, so 5 bars
        // are lit; a max of 0 or less lights none.
        mLevel = max <= 0 ? 0 : Math.round(BAR_COUNT * (float) volume / max);
        showLevel();
    }

    private void showLevel() {
        for (int i = 0; i < getChildCount(); i++) {
            // Bars without the GradientDrawable from setProgressDrawable() are skipped, so nothing
            // is coloured before that call.
            if (getChildAt(i).getBackground() instanceof GradientDrawable) {
                ((GradientDrawable) getChildAt(i).getBackground()).setColor(mActive && i < mLevel ? COLOR_ON : COLOR_OFF);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers only after addAudioVolumeListener() has run, so re-attaching after a detach
        // resumes following the volume.
        if (mListening) {
            mVolumeChangeManager.registerReceiver();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mVolumeChangeManager.unRegisterReceiver();
        super.onDetachedFromWindow();
    }
}
