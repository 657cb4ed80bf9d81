package com.xh.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The in-process message bus: {@link #sendMsg} hands a key and its data to every registered
 * listener, at once and on the sender's thread. It also follows the open activities (in the
 * order they were created) once {@link Utils#init} has given it the Application.
 */
public class ContextMessage {

    public interface IMessageListener {
        void onMessage(String key, Object data);
    }

    private static final List<IMessageListener> sListeners = new CopyOnWriteArrayList<>();
    private static final List<Activity> sActivities = new CopyOnWriteArrayList<>();
    private static Application sWatchedApp;

    public static void addMessageListener(IMessageListener listener) {
        if (!sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void removeMessageListener(IMessageListener listener) {
        sListeners.remove(listener);
    }

    public static void sendMsg(String key, Object data) {
        for (IMessageListener listener : sListeners) {
            listener.onMessage(key, data);
        }
    }

    /** The activity created last that is still alive, or null. */
    public static Activity getTopActivity() {
        int size = sActivities.size();
        return size > 0 ? sActivities.get(size - 1) : null;
    }

    /** The activity just below the top one, or null. */
    public static Activity getSecondActivity() {
        int size = sActivities.size();
        return size > 1 ? sActivities.get(size - 2) : null;
    }

    static void finishActivities() {
        for (Activity activity : sActivities) {
            activity.finish();
        }
    }

    static void watchActivities(Application app) {
        if (sWatchedApp == app) {
            return;
        }
        sWatchedApp = app;
        sActivities.clear();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                sActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
