/*
 * Holds one lazily created shared instance behind double-checked locking and defines three int
 * status codes for the blackboard. getStatus always answers STATUS_CLOSE, and
 * getSyncActivitySimpleName answers this class's own simple name.
 */
package com.xh.teamoduleconfig.blackboard;

import com.xh.moduleconfig.blackboard.OnIBlackboardStatusHelper;

public class IBlackboardTeaManager {
    /**
     * volatile is needed for double-checked locking, so that another thread never sees the
     * reference before the constructor has finished.
     */
    private volatile static IBlackboardTeaManager instance;
    public static IBlackboardTeaManager getInstance() {
        // The unlocked check skips the lock once the instance exists, and the second check inside
        // the lock stops two racing threads from each building an instance.
        if (instance == null) {
            synchronized (IBlackboardTeaManager.class) {
                if (instance == null) {
                    instance = new IBlackboardTeaManager();
                }
            }
        }
        return instance;
    }

    public static final int STATUS_CLOSE = 1;
    public static final int STATUS_DOING = 2;
    public static final int STATUS_PREPARE = 3;

    public int getStatus() {
        return STATUS_CLOSE;
    }

    public void start() {

    }

    public void close() {

    }

    public void clearAll() {

    }

    private IBlackboardTeaManager() {
    }

    public void init() {

    }
    public void addBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener onIBlackboardStatusListener) {

    }
    public void removeBlackboardStatusListener(OnIBlackboardStatusHelper.OnBlackboardStatusListener onIBlackboardStatusListener) {

    }

    /**
     * Returns the literal simple name "IBlackboardTeaManager", with no package prefix.
     */
    public String getSyncActivitySimpleName() {
        return IBlackboardTeaManager.class.getSimpleName();
    }
}
