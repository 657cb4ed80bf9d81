/*
 * Lazily creates a single shared instance on the first getInstance call, checking for null both
 * before and inside a lock on the class; init and clear take no action.
 */
package com.xh.teamoduleconfig.recordclass;

public class RecordClassModuleManager {
    private static RecordClassModuleManager instance;

    // 单例模式
    private RecordClassModuleManager() {
    }

    public static RecordClassModuleManager getInstance() {
        if (instance == null) {
            synchronized (RecordClassModuleManager.class) {
                if (instance == null) {
                    instance = new RecordClassModuleManager();
                }
            }
        }
        return instance;
    }

    public void init() {
    }

    public void clear() {
    }
}
