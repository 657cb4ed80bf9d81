/*
 * Image view that shows a volume icon and scales its drawable level with the given volume. It
 * starts in status 1, which uses the active volume icon. Status 0 shows the closed icon and makes
 * setVolume() do nothing.
 */
package com.xh.teasynplayer.tea.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.xh.teasynplayer_module.R;

public class DotVoiceImageView extends AppCompatImageView {

    private int voiceStatus;

    public DotVoiceImageView(Context context) {
        this(context, null);
    }

    public DotVoiceImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setVoiceStatus(1);
    }

    private void setVoiceStatus(int status) {
        voiceStatus = status;
        switch (status) {
            case 0:
                setImageResource(R.drawable.hoverbtn_icon_volume_close);
                return;
            case 1:
            case 2:
                setImageResource(R.drawable.hoverbtn_ic_volume_doing);
                return;
        }
    }

    /**
     * 设置音量大小
     */
    public void setVolume(int volume) {
        if (voiceStatus == 0) {
            return;
        }
        // The level is 40 * (volume / 2) + 3000 in integer math: volume 50 gives 4000, 100 gives
        // 5000 and 5 gives 3080. A zero or negative volume leaves the level unchanged.
        if (volume > 0) {
            Drawable drawable = getDrawable();
            drawable.setLevel(4000 / 100 * ((volume / 2)) + 3000);
        }
    }

    private void setMarginTop(int dp, View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, dp, layoutParams.rightMargin, layoutParams.bottomMargin);
        view.setLayoutParams(layoutParams);
    }
}
