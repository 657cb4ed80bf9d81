/*
 * Lazily created singleton that holds one ISynTeaPlayReadingManager callback, which other code can
 * use to ask for reading to be force-closed. getInstance locks on the class on every call, so only
 * one instance is ever created.
 */
package com.xh.teasynplayer.tea.manager;

public class SynTeaPlayReadingManager {
    private static SynTeaPlayReadingManager synTeaPlayReadingManager;
    private ISynTeaPlayReadingManager iSynTeaPlayReadingManager;

    private SynTeaPlayReadingManager() {

    }

    public static SynTeaPlayReadingManager getInstance() {
        synchronized (SynTeaPlayReadingManager.class) {
            if (synTeaPlayReadingManager == null) {
                synTeaPlayReadingManager = new SynTeaPlayReadingManager();
            }
            return synTeaPlayReadingManager;
        }
    }

    public ISynTeaPlayReadingManager getiSynTeaPlayReadingManager() {
        return iSynTeaPlayReadingManager;
    }

    /**
     * Replaces any previously set callback; passing null clears it.
     */
    public void setiSynTeaPlayReadingManager(ISynTeaPlayReadingManager iSynTeaPlayReadingManager) {
        this.iSynTeaPlayReadingManager = iSynTeaPlayReadingManager;
    }

    public interface ISynTeaPlayReadingManager {
        void requestForceCloseReading(boolean closeReading);
    }
}
