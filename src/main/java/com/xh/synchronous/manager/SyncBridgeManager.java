package com.xh.synchronous.manager;

/**
 * The bridge from the sync module to the student list: the module's observer, which sets the
 * student list's listeners up again on the teacher's or the student's side.
 */
public class SyncBridgeManager {

    public interface SyncBridgeObserver {
        void initStudentListStuListener();

        void initStudentListTeaListener();
    }

    private static final SyncBridgeManager INSTANCE = new SyncBridgeManager();

    private SyncBridgeObserver mSyncBridgeObserver;

    public static SyncBridgeManager getInstance() {
        return INSTANCE;
    }

    private SyncBridgeManager() {
    }

    public void setSyncBridgeObserver(SyncBridgeObserver syncBridgeObserver) {
        mSyncBridgeObserver = syncBridgeObserver;
    }
}
