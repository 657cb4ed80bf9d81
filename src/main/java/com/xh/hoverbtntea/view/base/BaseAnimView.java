package com.xh.hoverbtntea.view.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.xh.hoverbtntea.view.KeepImageView;
import com.xh.smartclasstch.R;

/**
 * A floating button with two faces: the normal one, always shown, and over it the checked one
 * while its tool is open (CLOSE), dimmed while the tool's panel is hidden (HIDE). The checked
 * face is tinted, so a button whose checked face has no image of its own still shows it is open.
 * The with-material statuses look like their plain forms.
 */
public abstract class BaseAnimView extends BaseBtnView {

    private static final float HIDE_ALPHA = 0.5f;
    private static final long ANIM_DURATION = 200;

    private KeepImageView mNormalView;
    private KeepImageView mAnimIconView;

    public BaseAnimView(Context context) {
        super(context);
    }

    public BaseAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract KeepImageView genNormalView(Context context);

    public abstract KeepImageView genAnimIconView(Context context);

    @Override
    public void init(Context context) {
        super.init(context);
        mNormalView = genNormalView(context);
        mAnimIconView = genAnimIconView(context);
        mAnimIconView.setBackgroundResource(R.drawable.hoverbtn_checked_tint);
        addView(mNormalView);
        addView(mAnimIconView);
        refreshStatusView(false);
    }

    @Override
    protected void refreshStatusView(boolean isAnim) {
        if (mNormalView == null || mAnimIconView == null) {
            return;
        }
        boolean open = btnStatus != BtnStatus.NORMAL;
        boolean hidden = btnStatus == BtnStatus.HIDE || btnStatus == BtnStatus.HIDE_WITH_MATERIAL;
        mAnimIconView.setVisibility(open ? View.VISIBLE : View.GONE);
        View shown = open ? mAnimIconView : mNormalView;
        float alpha = hidden ? HIDE_ALPHA : 1f;
        shown.animate().cancel();
        if (isAnim) {
            shown.setAlpha(0f);
            shown.animate().alpha(alpha).setDuration(ANIM_DURATION).start();
        } else {
            shown.setAlpha(alpha);
        }
    }
}
