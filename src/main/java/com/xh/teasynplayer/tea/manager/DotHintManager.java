/*
 * Keeps at most one DotHintView on a video container, showing the count of markpoints not yet
 * inserted. addView adds it and removeView takes it off.
 */
package com.xh.teasynplayer.tea.manager;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xh.common.util.Utils;
import com.xh.teasynplayer.tea.ui.view.DotHintView;

import frame.utils.ViewUtil;

public class DotHintManager implements MakerCenterManager.IDotHint {

    private static DotHintManager instance = null;

    private DotHintManager() {
    }

    public static DotHintManager getInstance() {
        if (instance == null) {
            synchronized (DotHintManager.class) {
                if (instance == null) {
                    instance = new DotHintManager();
                }
            }
        }
        return instance;
    }

    /**
     * The single hint view currently attached, or null after removeView.
     */
    private DotHintView dotHintView;

    /**
     * 添加打点计数 view 到底层视频View
     *
     * @param count          未插入打点数
     */
    @Override
    public void addView(ViewGroup videoContainer, int count) {
        if (videoContainer != null) {
            // Any earlier hint is detached first, so repeated calls replace the view instead of
            // stacking copies.
            if (dotHintView != null) {
                ViewUtil.removeFromParent(dotHintView);
            }
            dotHintView = new DotHintView(Utils.getContext());
            dotHintView.setCount(count);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.BOTTOM | Gravity.END;
            // The view is pinned to the bottom-end corner, 12dp from the end edge and 208dp above
            // the bottom.
            params.setMargins(0, 0, Utils.getPixelsFromDp(12), Utils.getPixelsFromDp(208));
            dotHintView.setLayoutParams(params);
            ViewUtil.addView(videoContainer, dotHintView, ViewUtil.ViewLevel.LOW);
        }

    }

    /**
     * 移除打点计数 view
     */
    @Override
    public void removeView() {
        if (dotHintView != null) {
            ViewUtil.removeFromParent(dotHintView);
            // Clearing the reference makes a second removeView call a no-op.
            dotHintView = null;
        }
    }
}
