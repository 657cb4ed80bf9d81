package com.xh.common.util;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Global helpers: the application context set by {@link #init(Context)}, resources read through
 * it, the main-thread handler and the pool for short background jobs.
 */
public class Utils {
    /** Handler of the main thread. */
    public static final Handler sHandler = new Handler(Looper.getMainLooper());
    /** Pool that runs most background jobs of the app. */
    public static final ExecutorService mostExecutor = Executors.newCachedThreadPool();

    private static Context sContext;

    /**
     * Called once by the Application. Keeps the application context and, when it is the
     * Application, lets {@link ContextMessage} follow the activities that are open.
     */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sContext instanceof Application) {
            ContextMessage.watchActivities((Application) sContext);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    public static String getString(int resId, Object... formatArgs) {
        if (formatArgs == null || formatArgs.length == 0) {
            return sContext.getString(resId);
        }
        return sContext.getString(resId, formatArgs);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(sContext, colorId);
    }

    /** The dimension in whole pixels. */
    public static int getDimension(int dimenId) {
        return sContext.getResources().getDimensionPixelSize(dimenId);
    }

    public static int getPixelsFromDp(int dp) {
        return (int) (dp * sContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isListEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
