package com.xh.teasynplayer.tea.manager;

import com.xh.teasynplayer.bean.MarkpointRes;
import com.xh.teasynplayer.tea.ui.view.DotListLayout;

import java.util.List;

/**
 * Holds the dot list shown over the lesson, so a dot's panel opened from it can bring it back.
 */
public class DotListManager {
    private static final DotListManager INSTANCE = new DotListManager();

    private DotListLayout mDotListLayout;

    public static DotListManager getInstance() {
        return INSTANCE;
    }

    private DotListManager() {
    }

    /** Shows the list (replacing the one shown before) and returns it. */
    public DotListLayout show(DotListLayout.OnDotListStatusListener listener, List<MarkpointRes> list, int currentProgress, int max) {
        if (mDotListLayout != null) {
            mDotListLayout.hide();
        }
        mDotListLayout = new DotListLayout();
        mDotListLayout.show(listener, list, currentProgress, max);
        return mDotListLayout;
    }

    /** The list shown last, or null. */
    public DotListLayout getDotListLayout() {
        return mDotListLayout;
    }

    /** Asks the list's owner to bring it back (a panel opened from it has closed). */
    public void resetVisible() {
        if (mDotListLayout != null) {
            mDotListLayout.resetVisible();
        }
    }
}
