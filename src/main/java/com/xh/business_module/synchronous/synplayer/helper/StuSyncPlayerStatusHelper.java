package com.xh.business_module.synchronous.synplayer.helper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The student's listeners of the synchronous player's state (whether the teacher's synchronous
 * playing has started), kept in the order they were added.
 */
public class StuSyncPlayerStatusHelper {

    private static final StuSyncPlayerStatusHelper INSTANCE = new StuSyncPlayerStatusHelper();

    private final List<OnPlaySyncStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static StuSyncPlayerStatusHelper getInstance() {
        return INSTANCE;
    }

    private StuSyncPlayerStatusHelper() {
    }

    public void addSyncStatusPlayListener(OnPlaySyncStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncPlayStatusListener(OnPlaySyncStatusListener listener) {
        listeners.remove(listener);
    }

    public interface OnPlaySyncStatusListener {
        void onPlaySyncStatusMsg(boolean isSyncStart);
    }
}
