package com.xh.communits;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Checks on the scroll position of a RecyclerView.
 */
public class RecycleViewCheckUnits {

    /**
     * True when the list cannot scroll further down: its end is shown (or it is too short to
     * scroll at all).
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        return !recyclerView.canScrollVertically(1);
    }
}
