package com.xh.common.base;

import java.util.Stack;

/**
 * The stack of open screens: each BaseActivity is pushed when it is created and removed when it
 * is destroyed.
 */
@SuppressWarnings("rawtypes")
public class AppManager {
    private static final AppManager sInstance = new AppManager();
    private final Stack<BaseActivity> mActivityStack = new Stack<>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return sInstance;
    }

    public void addActivity(BaseActivity activity) {
        mActivityStack.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * The most recently created screen that is not destroyed yet, or null when there is none.
     */
    public BaseActivity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.lastElement();
    }
}
