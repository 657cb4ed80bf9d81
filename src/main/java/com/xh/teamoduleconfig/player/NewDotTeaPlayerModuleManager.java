/*
 * Bridges NewDotModuleManager and UI listeners for the tool buttons. init registers one inner
 * listener with NewDotModuleManager, and that listener fans each state change out to every
 * registered NewDotIsEnableListener. Tool commands such as doToolsStatus, checkNormalClose,
 * showView and fileBtnOpenCheck pass straight through to NewDotModuleManager. clearAll empties the
 * local list first, then detaches the inner listener and clears NewDotModuleManager.
 */
package com.xh.teamoduleconfig.player;

import com.xh.teasynplayer.newdot.NewDotModuleManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;

import java.util.ArrayList;
import java.util.List;

public class NewDotTeaPlayerModuleManager {
    private static String TAG = NewDotTeaPlayerModuleManager.class.getSimpleName();
    private static class TeaPlayerStatusHelperHolder {
        private static NewDotTeaPlayerModuleManager INSTANCE = new NewDotTeaPlayerModuleManager();
    }

    public static NewDotTeaPlayerModuleManager getInstance() {
        return TeaPlayerStatusHelperHolder.INSTANCE;
    }

    /**
     * Stays null until the first add, which is why every reader checks for null. The for-each
     * loops over this ArrayList fail if a listener adds or removes itself during a callback.
     */
    private List<NewDotIsEnableListener> newDotIsEnableListenerList;

    public interface NewDotIsEnableListener {
        void setAllEnable(boolean isAllEnable);
        void setEnableShowToolsView(boolean enableShowView);
        void setIsNewDot(boolean isNewDot);
    }

    /**
     * A null listener is ignored, and so is one already present by equals. Adding the same
     * listener twice leaves one entry.
     */
    public void addNewDotIsEnableListener(NewDotIsEnableListener listener) {
        if(newDotIsEnableListenerList == null) {
            newDotIsEnableListenerList = new ArrayList<>();
        }
        if (listener != null && !newDotIsEnableListenerList.contains(listener)) {
            newDotIsEnableListenerList.add(listener);
        }
    }

    private void doNewDotStatus(boolean enable) {
        // Notifies listeners in the order they were added, and does nothing before the first add.
        if (newDotIsEnableListenerList != null && newDotIsEnableListenerList.size() > 0) {
            for(NewDotIsEnableListener listener: newDotIsEnableListenerList) {
                listener.setAllEnable(enable);
            }
        }
    }

    private void setBtnIsNewDot(boolean isNewDot) {
        if (newDotIsEnableListenerList != null && newDotIsEnableListenerList.size() > 0) {
            for(NewDotIsEnableListener listener: newDotIsEnableListenerList) {
                listener.setIsNewDot(isNewDot);
            }
        }
    }

    private void setBtnToolViewShow(boolean enable) {
        if (newDotIsEnableListenerList != null && newDotIsEnableListenerList.size() > 0) {
            for(NewDotIsEnableListener listener: newDotIsEnableListenerList) {
                listener.setEnableShowToolsView(enable);
            }
        }
    }

    /**
     * A no-op when the list was never created or the listener is null. Otherwise it removes the
     * first entry equal to the listener.
     */
    public void removeNewDotIsEnableListener(NewDotIsEnableListener listener) {
        if (newDotIsEnableListenerList != null && listener != null) {
            newDotIsEnableListenerList.remove(listener);
        }
    }

    /**
     * Until this runs, state changes from NewDotModuleManager never reach the local listeners.
     */
    public void    init() {
        NewDotModuleManager.getInstance().addNewDotChangedToolsStatusListener(newDotChangedToolsStatusListener);
    }

    public void doToolsStatus(int toolType, int status) {
        NewDotModuleManager.getInstance().doToolsStatus(toolType, status);
    }

    public void checkNormalClose(int level) {
        NewDotModuleManager.getInstance().checkNormalClose(level);
    }

    public void showView(int toolType) {
        NewDotModuleManager.getInstance().showView(toolType);
    }

    public void fileBtnOpenCheck() {
        NewDotModuleManager.getInstance().fileBtnOpenCheck();
    }

    /**
     * The list is cleared first, so no UI listener hears about anything that happens during the
     * teardown calls below.
     */
    public void clearAll() {
        if (newDotIsEnableListenerList != null) {
            newDotIsEnableListenerList.clear();
        }
        NewDotModuleManager.getInstance().removeNewDotIsEnableListener(newDotChangedToolsStatusListener);
        NewDotModuleManager.getInstance().clearAll();
    }

    /**
     * Held in a field so clearAll can pass the same object that init registered. setIsNewDot and
     * setEnableShowToolsView run the base behaviour before fanning out, while setAllBtnEnable fans
     * out only.
     */
    private NewDotChangedToolsStatusListener newDotChangedToolsStatusListener = new NewDotChangedToolsStatusListener() {
        @Override
        public void setAllBtnEnable(boolean isAllEnable) {
            doNewDotStatus(isAllEnable);
        }

        @Override
        public void setIsNewDot(boolean isNewDot) {
            super.setIsNewDot(isNewDot);
            setBtnIsNewDot(isNewDot);
        }

        @Override
        public void setEnableShowToolsView(boolean enableShowView) {
            super.setEnableShowToolsView(enableShowView);
            setBtnToolViewShow(enableShowView);
        }
    };
}
