/*
 * Fans events out to two separate sets of listeners for the new dot tools.
 * NewDotChangedToolsStatusListener objects receive button, view and close events;
 * NewDotToolsStatusListener objects receive tool status, close checks, file button checks and show
 * requests. Each list is created on first add and skips null and duplicate listeners. Every
 * broadcast method walks its list in registration order and does nothing while the list is null or
 * empty. Methods marked @Override come from MakerCenterManager.INewDotModuleManager; the rest are
 * reachable only through this class.
 */
package com.xh.teasynplayer.newdot;

import com.xh.common.log.HLog;
import com.xh.teasynplayer.tea.manager.MakerCenterManager;
import com.xh.teasynplayer.tea.manager.newdot.NewDotChangedToolsStatusListener;
import com.xh.teasynplayer.tea.manager.newdot.NewDotToolsStatusListener;

import java.util.ArrayList;
import java.util.List;

public class NewDotModuleManager implements MakerCenterManager.INewDotModuleManager {
    /**
     * volatile lets the unlocked null check in getInstance see a fully built instance once another
     * thread has published it under the lock.
     */
    private static volatile NewDotModuleManager instance;
    /**
     * Null until the first addNewDotChangedToolsStatusListener call, and null again after
     * clearAll.
     */
    private List<NewDotChangedToolsStatusListener> newDotChangedToolsStatusListenerList;
    /**
     * Null until the first addNewDotToolsStatusListener; clearAll never resets it, so these
     * listeners stay registered until each one is removed.
     */
    private List<NewDotToolsStatusListener> newDotToolsStatusListenerList;

    public static NewDotModuleManager getInstance() {
        if (instance == null) {
            synchronized (NewDotModuleManager.class) {
                if (instance == null) {
                    instance = new NewDotModuleManager();
                }
            }
        }
        return instance;
    }

    private NewDotModuleManager() {
    }

    /**
     * A null listener still causes the list to be created but is not added to it.
     */
    @Override
    public void addNewDotChangedToolsStatusListener(NewDotChangedToolsStatusListener listener) {
        if (newDotChangedToolsStatusListenerList == null) {
            newDotChangedToolsStatusListenerList = new ArrayList<>();
        }
        // contains uses equals, so an equal listener added twice is kept once and is notified once
        // per broadcast.
        if (listener != null && !newDotChangedToolsStatusListenerList.contains(listener)) {
            newDotChangedToolsStatusListenerList.add(listener);
        }
    }

    @Override
    public void setAllBtnEnable(boolean enable) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            // Listeners are called synchronously in the order they were added; one that adds or
            // removes a listener of this same list during the callback makes the for-each loop
            // throw ConcurrentModificationException.
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.setAllBtnEnable(enable);
            }
        }
    }

    @Override
    public void setIsNewDot(boolean isNewDot) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.setIsNewDot(isNewDot);
            }
        }
    }

    @Override
    public void startToolsSuccess(int toolType) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                // Logs once per listener, so three registered listeners give three identical log
                // lines for one toolType.
                HLog.d("test111", "打点 互动开启 toolType： " + toolType);
                newDotToolsStatusListener.startToolsSuccess(toolType);
            }
        }
    }

    @Override
    public void setEnableShowToolsView(boolean isShow) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.setEnableShowToolsView(isShow);
            }
        }
    }

    /**
     * saveSuccessClose, normalClose and prepareForceClose each forward errorCode unchanged to
     * every changed-tools listener; they differ only in which listener method is called.
     */
    public void saveSuccessClose(int errorCode) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.saveSuccessClose(errorCode);
            }
        }
    }

    public void hideView(int toolType) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.hideView(toolType);
            }
        }
    }

    /**
     * Routes to showView on the changed-tools listeners; the showView method further down reaches
     * the other list instead.
     */
    public void enSureShowToolView(int toolType) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.showView(toolType);
            }
        }
    }

    @Override
    public void normalClose(int errorCode) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.normalClose(errorCode);
            }
        }
    }

    public void prepareForceClose(int errorCode) {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.prepareForceClose(errorCode);
            }
        }
    }

    public void enableDoFileBtnOpenStatus() {
        if (newDotChangedToolsStatusListenerList != null
                && newDotChangedToolsStatusListenerList.size() > 0) {
            for (NewDotChangedToolsStatusListener newDotToolsStatusListener :
                    newDotChangedToolsStatusListenerList) {
                newDotToolsStatusListener.enableDoFileBtnOpenStatus();
            }
        }
    }

    @Override
    public void removeNewDotIsEnableListener(NewDotChangedToolsStatusListener listener) {
        // Removing a listener that was never added, or calling before any add, leaves the list
        // unchanged.
        if (newDotChangedToolsStatusListenerList != null && listener != null) {
            newDotChangedToolsStatusListenerList.remove(listener);
        }
    }

    /**
     * Clears and drops only the changed-tools list, so a later add starts a fresh list; listeners
     * in the tools-status list are untouched.
     */
    public void clearAll() {
        if (newDotChangedToolsStatusListenerList != null) {
            newDotChangedToolsStatusListenerList.clear();
            newDotChangedToolsStatusListenerList = null;
        }
    }

    @Override
    public void addNewDotToolsStatusListener(NewDotToolsStatusListener listener) {
        // Created lazily, like the other list, so broadcasts before the first add do nothing.
        if (newDotToolsStatusListenerList == null) {
            newDotToolsStatusListenerList = new ArrayList<>();
        }
        if (listener != null && !newDotToolsStatusListenerList.contains(listener)) {
            newDotToolsStatusListenerList.add(listener);
        }
    }

    @Override
    public void removeNewDotToolsStatusListener(NewDotToolsStatusListener listener) {
        if (newDotToolsStatusListenerList != null && listener != null) {
            newDotToolsStatusListenerList.remove(listener);
        }
    }

    /**
     * Passes toolType and status unchanged to each tools-status listener, in the order they were
     * added.
     */
    public void doToolsStatus(int toolType, int status) {
        if (newDotToolsStatusListenerList != null
                && newDotToolsStatusListenerList.size() > 0) {
            for (NewDotToolsStatusListener newDotToolsStatusListener : newDotToolsStatusListenerList) {
                newDotToolsStatusListener.doToolsStatus(toolType, status);
            }
        }
    }

    /**
     * Forwards level unchanged; each tools-status listener decides what to do with it.
     */
    public void checkNormalClose(int level) {
        if (newDotToolsStatusListenerList != null
                && newDotToolsStatusListenerList.size() > 0) {
            for (NewDotToolsStatusListener newDotToolsStatusListener : newDotToolsStatusListenerList) {
                newDotToolsStatusListener.checkNormalClose(level);
            }
        }
    }

    public void fileBtnOpenCheck() {
        if (newDotToolsStatusListenerList != null
                && newDotToolsStatusListenerList.size() > 0) {
            for (NewDotToolsStatusListener newDotToolsStatusListener : newDotToolsStatusListenerList) {
                newDotToolsStatusListener.fileBtnOpenCheck();
            }
        }
    }

    /**
     * Reaches the tools-status listeners; enSureShowToolView sends the same showView call to the
     * changed-tools listeners.
     */
    public void showView(int toolType) {
        if (newDotToolsStatusListenerList != null
                && newDotToolsStatusListenerList.size() > 0) {
            for (NewDotToolsStatusListener newDotToolsStatusListener : newDotToolsStatusListenerList) {
                newDotToolsStatusListener.showView(toolType);
            }
        }
    }
}
